/*
 * Draws a rectangular selection outline for a schedule element, using a 21 by 18 unit box scaled
 * and centered on the element. With an operation set, the outline is inset within the same bounds.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.editable.model.EditableSchedule;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback for the schedule elements.
 */
public class ScheduleFeedback extends AbstractFeedback {

	private EditableSchedule schedule;

	public ScheduleFeedback(EditableSchedule schedule) {
		this.schedule = schedule;
	}

	@Override
	protected void paintFigure(Graphics g) {
		if (operationClass != null)
			g.drawRectangle(bounds.x + 3, bounds.y + 2, bounds.width + 1 - 2 * 3, bounds.height + 1 - 2 * 3);
		else
			g.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}

	public Rectangle getBounds() {
		// Width and height are floored after scaling, so at scale 1.5 the box is 31 by 27 pixels.
		double width = 21 * scale, height = 18 * scale;

		bounds.x = (int) Math.round(schedule.getX() * scale - width / 2);
		bounds.y = (int) Math.round(schedule.getY() * scale - height / 2);
		bounds.width = (int) Math.floor(width);
		bounds.height = (int) Math.floor(height);
		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		repaint();
	}
}
