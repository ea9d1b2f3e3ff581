/*
 * Provides an areas conversion: it sets the areas action id and label, filters the selection by
 * type, and gives the base action one ConvertToAreasCommand per accepted element, bound to the
 * target container.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.convert.AbstractConvertCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToAreasCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.UiStrings;

/**
 * Converts selected rectangles and polylines into areas (ConvertToAreasCommand), one command per
 * element, so it is shown as the areas item.
 */
public class ConvertToTargetLinesAction extends AbstractConvertAction {

	public ConvertToTargetLinesAction() {
		setId("com.xj.anylogic.actions.edit.converttoareas"); //$NON-NLS-1$
		setText(UiStrings.CONVERT_TO_AREAS);
	}

	/**
	 * Unlike the no-argument constructor, this one also works out the enabled state from the
	 * viewer, after the id and text are set.
	 */
	public ConvertToTargetLinesAction(FigureCanvasViewer viewer) {
		super(viewer);
		setText(UiStrings.CONVERT_TO_AREAS);
		setId("com.xj.anylogic.actions.edit.converttoareas"); //$NON-NLS-1$
		setEnabled(viewer);
	}

	@Override
	AbstractConvertCommand createCommand(AbstractContainerElement containerElement, AbstractModelElement selectedElement) {
		// A new command is built for each element, so no command is shared between elements.
		return new ConvertToAreasCommand(containerElement, selectedElement);
	}

	@Override
	protected boolean isAcceptable(AbstractModelElement element) {
		// Rectangles and polylines are accepted, and every other element returns false.
		if (!(element instanceof Rectangle) && !(element instanceof Polyline)) {
			return false;
		}
		return true;
	}
}
