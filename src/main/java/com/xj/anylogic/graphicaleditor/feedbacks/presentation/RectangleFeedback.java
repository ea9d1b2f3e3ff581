/*
 * Draws a rectangle shape's outline at the current zoom and rotation, with bounds that cover the
 * turned shape. getBounds rotates the far corners about the local origin and unions them with the
 * origin corner. It then shifts the result to the scaled location and converts it to integers.
 * paintFigure applies the same translate and a rotate to the graphics before drawing an
 * axis-aligned rectangle.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableRectangle;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class RectangleFeedback extends AbstractFeedback
{
	private EditableRectangle<Rectangle> rectangle;

	public RectangleFeedback(EditableRectangle<Rectangle> rectangle)
	{
		this.rectangle = rectangle;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.translate(Utilities.doubleToInteger(rectangle.getX() * scale), Utilities.doubleToInteger(rectangle.getY() * scale));
		graphics.rotate(Utilities.getFixed45Angle(rectangle.getRotation()));
		// Width and height are rounded to whole screen pixels before conversion.
		graphics.drawRectangle(0, 0, Utilities.doubleToInteger(Math.round(rectangle.getWidth() * scale)),
				Utilities.doubleToInteger(Math.round(rectangle.getHeight() * scale)));
	}

	@Override
	public org.eclipse.draw2d.geometry.Rectangle getBounds()
	{
		float rotationAngleDegrees = rectangle.getRotation();
		boolean rotated = rotationAngleDegrees != 0;

		double w = rectangle.getWidth() * scale;
		double h = rectangle.getHeight() * scale;

		// The rectangle (0, 0, w, h) is rotated around (0, 0); the new bounds are the union
		// of its rotated corners, moved to the scaled location of the rectangle.

		double sinA = 0, cosA = 0;
		// The empty rectangle at (0,0) already holds the origin corner, which rotation leaves in
		// place.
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
		p.setPreciseLocation(rectangle.getX() * scale, rectangle.getY() * scale);

		r.translate(p);
		// With width 4, height 3, location (1, 1) and scale 1.5: the union is (0,0,6,4.5), moved
		// to (1.5,1.5) and expanded to (0.5,0.5,8,6.5). getCeilBounds then turns it into an
		// integer rectangle.
		r.expand(1, 1);
		bounds = Utilities.getCeilBounds(r);
		return bounds;
	}
}
