/*
 * Draws an oval around its scaled centre and measures the box that holds the oval after rotation.
 * Painting and measuring each recompute everything from the oval's current centre, size and
 * rotation times the inherited scale. The bounds are taken from the rotated box around the oval
 * rather than from the curve, so a turned oval gets a box at least as large as the one it needs.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableOval;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Outline of an oval centred on its position and rotated about it.
 */
public class OvalFeedback extends AbstractFeedback {

	private EditableOval oval;
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public OvalFeedback(EditableOval oval) {
		this.oval = oval;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// The centre is kept at sub-pixel precision, and the rotation pivots on it.
		g.translate((float) (oval.getX() * scale), (float) (oval.getY() * scale));
		g.rotate(Utilities.getFixed45Angle(oval.getRotation()));
		int width = Utilities.doubleToInteger(oval.getWidth() * scale);
		int height = Utilities.doubleToInteger(oval.getHeight() * scale);
		// Integer halving puts a width of 9 at -4, so an odd size leans one pixel to the right.
		g.drawOval(-width / 2, -height / 2, width, height);
	}

	/** The rotated corners of the box around the oval, plus a pixel for the stroke. */
	@Override
	public Rectangle getBounds() {
		// A 40 by 20 oval at (100, 50), scale 1 and rotation 0 has corners at ±20 and ±10, giving
		// 80, 40, 40, 20, then 79, 39, 42, 22 with the margin.
		double w = oval.getWidth() * scale / 2, h = oval.getHeight() * scale / 2;
		double[] corners = { -w, -h, w, -h, w, h, -w, h };
		Utilities.rotatePoints(corners, oval.getRotation(), 0, 0);
		Utilities.translatePoints(corners, oval.getX() * scale, oval.getY() * scale);
		Utilities.findBoundsOfPoints(preciseBounds, corners);
		preciseBounds.expand(1, 1);
		return bounds = Utilities.getCeilBounds(preciseBounds);
	}
}
