package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGroup;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback of a group that has nothing to measure: the ring and cross of the group origin, turned
 * with the group and kept at screen size.
 */
public class GroupFeedback extends AbstractFeedback {

	private static final int RADIUS = 7;

	private EditableGroup group;

	public GroupFeedback(EditableGroup group) {
		this.group = group;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate((float) (group.getX() * scale), (float) (group.getY() * scale));
		g.rotate(group.getRotation());
		g.drawOval(-RADIUS, -RADIUS, 2 * RADIUS, 2 * RADIUS);
		g.drawLine(0, -RADIUS + 1, 0, RADIUS - 1);
		g.drawLine(-RADIUS + 1, 0, RADIUS - 1, 0);
	}

	@Override
	public Rectangle getBounds() {
		bounds = new Rectangle(Utilities.doubleToInteger(group.getX() * scale) - RADIUS - 1,
				Utilities.doubleToInteger(group.getY() * scale) - RADIUS - 1, 2 * RADIUS + 3, 2 * RADIUS + 3);
		return bounds;
	}
}
