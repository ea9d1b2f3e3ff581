/*
 * Draws a rounded rectangle's outline at the current zoom and rotation, with bounds that enclose
 * the turned shape. getBounds rotates the far corners about the local origin, unions them with
 * that origin and moves the box to the scaled location. paintFigure translates and rotates the
 * graphics to match, then draws a rounded rectangle whose corner arc follows the scaled radius.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableRoundRectangle;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class RoundRectangleFeedback extends AbstractFeedback
{
	private EditableRoundRectangle roundRectangle;
	/**
	 * Reused on each paint, and only its width and height are set. Its corner stays at (0,0),
	 * which after the translate and rotate is the shape's origin.
	 */
	private Rectangle drawBounds = new Rectangle();

	public RoundRectangleFeedback(EditableRoundRectangle rect)
	{
		roundRectangle = rect;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.translate(Utilities.doubleToInteger(roundRectangle.getX() * scale), Utilities.doubleToInteger(roundRectangle.getY() * scale));
		graphics.rotate(Utilities.getFixed45Angle(roundRectangle.getRotation()));

		drawBounds.width = Utilities.doubleToInteger(roundRectangle.getWidth() * scale);
		drawBounds.height = Utilities.doubleToInteger(roundRectangle.getHeight() * scale);
		// draw2d takes the corner arc as the width and height of the corner ellipse, so the radius
		// is doubled: radius 3 at scale 2 gives 12.
		int arc = Utilities.doubleToInteger(2 * roundRectangle.getCornerRadius() * scale);
		graphics.drawRoundRectangle(drawBounds, arc, arc);
	}

	@Override
	public Rectangle getBounds()
	{
		float rotationAngleDegrees = roundRectangle.getRotation();
		boolean rotated = rotationAngleDegrees != 0;

		double w = roundRectangle.getWidth() * scale;
		double h = roundRectangle.getHeight() * scale;

		double sinA = 0, cosA = 0;
		// Starting at (0,0) puts the origin corner in the union without rotating it, since it maps
		// to itself.
		PrecisionRectangle r = new PrecisionRectangle();
		PrecisionPoint p = new PrecisionPoint(w, h);
		if (rotated)
		{
			double angle = Math.toRadians(rotationAngleDegrees);
			sinA = Math.sin(angle);
			cosA = Math.cos(angle);
			Utilities.rotatePointByDegrees(p, sinA, cosA);
		}
		r.union(p);
		p.setPreciseLocation(0, h);
		if (rotated)
			Utilities.rotatePointByDegrees(p, sinA, cosA);
		r.union(p);
		p.setPreciseLocation(w, 0);
		if (rotated)
			Utilities.rotatePointByDegrees(p, sinA, cosA);
		r.union(p);
		p.setPreciseLocation(roundRectangle.getX() * scale, roundRectangle.getY() * scale);

		r.translate(p);
		// Adds one pixel on every side, so width and height each grow by 2 before getCeilBounds
		// converts the box.
		r.expand(1, 1);
		bounds = Utilities.getCeilBounds(r);
		return bounds;
	}
}
