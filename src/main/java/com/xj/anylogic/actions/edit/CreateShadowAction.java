/*
 * Creates a new shadow for a shadowable element, offset 20 in both x and y from it, through an
 * undoable command, and then selects the new shadow.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CreateShadowCommand;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collection;

import org.eclipse.draw2d.geometry.PrecisionPoint;

public class CreateShadowAction extends AbstractViewerAction {

	/**
	 * Element to shadow. run also casts it to AbstractGraphicalElement to read its position, so it
	 * must be one.
	 */
	IShadowable shadowable;

	private static final int OFFSET_X = 20;
	private static final int OFFSET_Y = 20;

	public CreateShadowAction(FigureCanvasViewer viewer, IShadowable shadowable) {
		super(viewer);
		this.shadowable = shadowable;

		setId("com.xj.anylogic.actions.edit.createshadow");
		setText(UiStrings.CREATE_SHADOW);

		setImageDescriptor(imageManager.findImage("icons/etool16/CreateShadow_co.gif"));
	}

	public void run() {
		AbstractGraphicalElement element = (AbstractGraphicalElement) shadowable;

		double x = element.getX() + OFFSET_X;
		double y = element.getY() + OFFSET_Y;
		// One pass over the existing shadows: each one sitting exactly at the candidate pushes the
		// candidate another 20 in both axes. Example: an element at (50,50) gives (70,70), and a
		// shadow already there moves it to (90,90).
		for (Shadow shadow : (Collection<Shadow>) (Collection) shadowable.getShadows()) {
			if (shadow.getX() == x && shadow.getY() == y) {
				x += OFFSET_X;
				y += OFFSET_Y;
			}
		}
		PrecisionPoint sLocation = new PrecisionPoint(x, y);
		CreateShadowCommand command = new CreateShadowCommand(getViewer().getContainerElement(), shadowable, sLocation);
		command.executeInStack();
		// The new shadow exists only after the command runs, so it is fetched from the command for
		// selection.
		getViewer().setSelectionToElement(command.getShadow(), true);
	}
}
