/*
 * Feedback outline for a CAD drawing. It is a rectangle anchored at its top-left corner and
 * rotated about that corner. paintFigure translates to the scaled position, rotates and draws the
 * box from (0,0). getBounds mirrors this by rotating the box's corners about (0,0), fitting a
 * rectangle around them and moving it to the scaled position.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCADDrawing;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class CADDrawingFeedback extends AbstractFeedback {
	private EditableCADDrawing drawing;
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(
				Utilities.doubleToInteger(drawing.getX() * scale),
				Utilities.doubleToInteger(drawing.getY() * scale));
		
		// The rotation is applied after the translation, so the box turns about its top-left
		// corner, not its centre.
		graphics.rotate(Utilities.getFixed45Angle(drawing.getRotation()));
		
		graphics.drawRectangle(
				0,
				0,
				Utilities.doubleToInteger(Math.round(drawing.getWidth() * scale)),
				Utilities.doubleToInteger(Math.round(drawing.getHeight() * scale))
				);
	}

	@Override
	public Rectangle getBounds() {

		// The box runs from (0,0) to (x,y) here, not around a centre as for an arc.
		float angle = drawing.getRotation();
		boolean isRotated = angle != 0;
		double x = drawing.getWidth() * scale;
		double y = drawing.getHeight() * scale;
		double rotationSin = 0;
		double rotationCos = 0;

		// The new rectangle starts at (0,0), which is the box's fixed corner. So only the other
		// three corners are rotated and added below.
		PrecisionRectangle rect = new PrecisionRectangle();
		PrecisionPoint point = new PrecisionPoint(x, y);
		if (isRotated) {
			double rotation = Math.toRadians(angle);
			rotationSin = Math.sin(rotation);
			rotationCos = Math.cos(rotation);
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		point.setPreciseLocation(0, y);
		if (isRotated) {
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		point.setPreciseLocation(x, 0);
		if (isRotated) {
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		point.setPreciseLocation(drawing.getX() * scale, drawing.getY() * scale);
		rect.translate(point);

		// Grows the box by 1 on every side so the outline's stroke is not clipped.
		rect.expand(1, 1);

		return bounds = Utilities.getCeilBounds(rect);
	}

	public CADDrawingFeedback(EditableCADDrawing drawing){
		this.drawing = drawing;
	}

}
