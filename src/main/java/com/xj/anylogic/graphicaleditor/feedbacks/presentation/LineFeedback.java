package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableLine;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The segment of a line, from its start point to the end point turned by the rotation of the
 * line's groups.
 */
public class LineFeedback extends AbstractFeedback {

	private EditableLine line;
	private double[] ends = new double[4];
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public LineFeedback(EditableLine line) {
		this.line = line;
	}

	@Override
	protected void paintFigure(Graphics g) {
		updateEnds();
		g.drawLine(Utilities.doubleToInteger(ends[0]), Utilities.doubleToInteger(ends[1]),
				Utilities.doubleToInteger(ends[2]), Utilities.doubleToInteger(ends[3]));
	}

	@Override
	public Rectangle getBounds() {
		updateEnds();
		Utilities.findBoundsOfPoints(preciseBounds, ends);
		preciseBounds.expand(1, 1);
		return bounds = Utilities.getCeilBounds(preciseBounds);
	}

	/** Scaled ends: start (10, 20), end offset (30, 0), a 90 degree group and scale 2 give (20, 40), (20, 100). */
	private void updateEnds() {
		PrecisionPoint end = line.getPrecisePoint(1);
		Utilities.rotatePointByDegrees(end, line.getRotation());
		ends[0] = line.getX() * scale;
		ends[1] = line.getY() * scale;
		ends[2] = (line.getX() + end.preciseX()) * scale;
		ends[3] = (line.getY() + end.preciseY()) * scale;
	}
}
