/*
 * Draws a rectangle area's outline at the current zoom and rotation, and reports screen bounds
 * that enclose the rotated shape. getBounds turns the three corners that are away from the origin
 * about the origin, takes their union with the origin corner and moves the box to the scaled
 * location. paintFigure translates and rotates the graphics, then draws the plain rectangle.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleArea;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class RectangleAreaFeedback extends AbstractFeedback
{
	EditableRectangleArea rectangleArea;

	public RectangleAreaFeedback(EditableRectangleArea rectangleArea)
	{
		this.rectangleArea = rectangleArea;
	}

	@Override
	public Rectangle getBounds()
	{
		float rotationAngleDegrees = rectangleArea.getRotation();
		boolean rotated = rotationAngleDegrees != 0;

		double w = rectangleArea.getWidth() * scale;
		double h = rectangleArea.getHeight() * scale;

		// The rectangle (0, 0, w, h) is rotated around (0, 0); the new bounds are the union
		// of its rotated corners, moved to the scaled location of the area.

		double sinA = 0, cosA = 0;
		// Starting empty at (0,0) keeps the origin corner in every union; it needs no rotation
		// because it maps to itself.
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
		p.setPreciseLocation(rectangleArea.getX() * scale, rectangleArea.getY() * scale);

		r.translate(p);
		// Without rotation, with width 10, height 5, location (3, 4) and scale 2: the union is
		// (0,0,20,10), moved to (6,8) and expanded by 1 on each side to (5,7,22,12).
		r.expand(1, 1);
		bounds = Utilities.getCeilBounds(r);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.translate(Utilities.doubleToInteger(rectangleArea.getX() * scale), Utilities.doubleToInteger(rectangleArea.getY() * scale));
		graphics.rotate(Utilities.getFixed45Angle(rectangleArea.getRotation()));

		graphics.drawRectangle(0, 0, Utilities.doubleToInteger(Math.round(rectangleArea.getWidth() * scale)),
				Utilities.doubleToInteger(Math.round(rectangleArea.getHeight() * scale)));
	}
}
