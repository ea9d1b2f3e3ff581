/*
 * Feedback for a control: an unrotated rectangle at the control's scaled position and size.
 * paintFigure and getBounds compute the same scaled box.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableControl;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ControlFeedback extends AbstractFeedback {
	private EditableControl control;

	public ControlFeedback(EditableControl control) {
		this.control = control;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(
				Utilities.doubleToInteger(control.getX() * scale),
				Utilities.doubleToInteger(control.getY() * scale));
		graphics.drawRectangle(0, 0,
				Utilities.doubleToInteger(control.getWidth() * scale),
				Utilities.doubleToInteger(control.getHeight() * scale));
	}

	@Override
	public Rectangle getBounds() {
		// One pixel is added to the width and height because the outline drawn by drawRectangle
		// covers one more pixel than the size passed in. Without it, the right and bottom edges
		// would be clipped.
		bounds.setBounds(
				Utilities.doubleToInteger(control.getX() * scale),
				Utilities.doubleToInteger(control.getY() * scale),
				Utilities.doubleToInteger(control.getWidth() * scale) + 1,
				Utilities.doubleToInteger(control.getHeight() * scale) + 1);
		return bounds;
	}

}
