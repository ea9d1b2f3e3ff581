/*
 * Provides a walls conversion: it accepts any BaseLine, oval or rectangle and gives the base
 * conversion action one ConvertToWallCommand per accepted element, bound to the container it is
 * created in.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.convert.AbstractConvertCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToWallCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.ui.UiStrings;

public class ConvertToWallsAction extends AbstractConvertAction {

	/**
	 * This constructor is the only one that calls setEnabled with the viewer; the no-argument one
	 * leaves the enabled state untouched.
	 */
	public ConvertToWallsAction(FigureCanvasViewer viewer) {
		super(viewer);
		setText(UiStrings.CONVERT_TO_WALLS);
		setId("com.xj.anylogic.actions.edit.converttowalls"); //$NON-NLS-1$
		setEnabled(viewer);
	}

	public ConvertToWallsAction() {
		setId("com.xj.anylogic.actions.edit.converttowalls"); //$NON-NLS-1$
		setText(UiStrings.CONVERT_TO_WALLS);
	}

	@Override
	protected AbstractConvertCommand createCommand(AbstractContainerElement containerElement, AbstractModelElement selectedElement) {
		// A fresh wall command is built for each selected element.
		return new ConvertToWallCommand(containerElement, selectedElement);
	}

	@Override
	protected boolean isAcceptable(AbstractModelElement element) {
		// Anything that is not a BaseLine, Oval or Rectangle is rejected.
		if (!(element instanceof BaseLine) && !(element instanceof Oval) && !(element instanceof Rectangle)) {
			return false;
		}
		return true;
	}

}
