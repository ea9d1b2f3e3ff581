/*
 * Declares a single operation that builds an editor figure for a given object-model element.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

interface IFigureFactory {
	public AbstractFigure createFigure(AbstractModelElement element);
}
