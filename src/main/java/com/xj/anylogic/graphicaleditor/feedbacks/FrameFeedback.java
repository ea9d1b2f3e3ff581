/*
 * Draws a dashed rectangle over a frame. Its bounds come from the frame's position and size,
 * multiplied by the zoom scale.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.EditableFrame;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class FrameFeedback extends AbstractFeedback {

	private EditableFrame frame;

	public FrameFeedback(EditableFrame frame) {
		this.frame = frame;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setLineStyle(Graphics.LINE_CUSTOM);
		graphics.setLineDash(FigureConstants.FRAME_LINE_DASH);
		graphics.translate(bounds.x, bounds.y);
		// The width and height are reduced by one to undo the extra pixel added in getBounds, so
		// the right and bottom lines fall inside the bounds.
		graphics.drawRectangle(0, 0, bounds.width - 1, bounds.height - 1);
	}

	@Override
	public Rectangle getBounds() {
		bounds.x = Utilities.getScaled(frame.getX(), scale);
		bounds.y = Utilities.getScaled(frame.getY(), scale);
		// Example at scale 1 with width 50: the bounds width is 51 and the line is drawn from 0 to
		// 50.
		bounds.width = Utilities.getScaled(frame.getWidth(), scale) + 1;
		bounds.height = Utilities.getScaled(frame.getHeight(), scale) + 1;
		return bounds;
	}
}
