package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableOvalWall;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Dragged outline of an oval wall. The wall's position is the oval's center, and the rotation is
 * applied around it.
 */
public class OvalWallFeedback extends AbstractFeedback {

	private EditableOvalWall wall;
	
	public OvalWallFeedback(EditableOvalWall wall) {
		this.wall = wall;
	}
	
	@Override
	protected void paintFigure(Graphics g) { 
		// the drawing rotation is snapped to a multiple of 45 degrees
		g.translate((float) (wall.getX() * scale), (float) (wall.getY() * scale));
		g.rotate(Utilities.getFixed45Angle(wall.getRotation()));
		// The oval is centered on the translated origin. For example, width 40 at scale 2 gives x
		// = -40 and width 80.
		g.drawOval(-Utilities.doubleToInteger((wall.getWidth() * scale) / 2), -Utilities.doubleToInteger((wall.getHeight() * scale) / 2), 
				   Utilities.doubleToInteger(wall.getWidth() * scale), Utilities.doubleToInteger(wall.getHeight() * scale)); 
	}

	@Override
	public Rectangle getBounds() {
		float	angle = Utilities.getFixed45Angle(wall.getRotation());
		boolean doRotate = angle != 0.0;
		double 	a = 0.0; //< sin
		double 	b = 0.0; //< cos 
		PrecisionRectangle rect = new PrecisionRectangle();

	    // width and height of the object
	    // (this is the size of a bounding rectangle before rotation)
	    double 	origW = wall.getWidth() * scale;
	    double 	origH = wall.getHeight() * scale;

		// Rectangle coordinates relative to its center

		PrecisionPoint point = new PrecisionPoint(-origW / 2, -origH / 2);
		// We perform unions with four points because the rectangle can be rotated

		if (doRotate) {
	      // Sine and cosine are computed once here and reused for the other three corners.
	      double arad2 = Math.toRadians(angle);
	      a = Math.sin(arad2);
	      b = Math.cos(arad2);
	      Utilities.rotatePointByDegrees(point, a, b);

		}
		// A new rectangle sits at the origin, which is the oval's center, so including the origin
		// does not widen the box.
		rect.union(point);

		point = new PrecisionPoint(origW / 2, origH / 2);
		if (doRotate) {
			Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);
		
		point = new PrecisionPoint(-origW / 2, origH / 2);
		if (doRotate) {
			Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);
			
		point = new PrecisionPoint(origW / 2, -origH / 2);
		if (doRotate) {
			Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);

		// Rectangle bounds coordinates in canvas

		point.setPreciseLocation(wall.getX() * scale, wall.getY() * scale);
		rect.translate(point);
		// Keeps a one-unit margin around the rotated corner box for the outline stroke.
		rect.expand(1, 1);

		bounds = Utilities.getCeilBounds(rect);
		return bounds;
	}	

}
