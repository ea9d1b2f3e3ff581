package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * Creates the figure that shows the given model element in the editor.
 */
interface FigureFactory2 {
	public AbstractFigure createFigure(AbstractModelElement element);
}
