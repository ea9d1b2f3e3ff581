package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleWall;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Dragged outline of a rectangular wall, anchored at its top-left corner and rotated around it.
 */
public class RectangleWallFeedback extends AbstractFeedback {

	private EditableRectangleWall wall;
	
	public RectangleWallFeedback(EditableRectangleWall wall) {
		this.wall = wall;
	}
	
	@Override
	protected void paintFigure(Graphics g) {
		g.translate(Utilities.doubleToInteger(wall.getX() * scale), 
					Utilities.doubleToInteger(wall.getY() * scale));
		// The drawn rotation is snapped to a multiple of 45 degrees.
		g.rotate(Utilities.getFixed45Angle(wall.getRotation()));
		g.drawRectangle(0, 0, 
						Utilities.doubleToInteger(Math.round(wall.getWidth() * scale)), 
						Utilities.doubleToInteger(Math.round(wall.getHeight() * scale)));
	}

	@Override
	public Rectangle getBounds() {
		float angle = wall.getRotation();
		boolean doRotate = angle != 0.0;
		
		// width and height of the object
	    // (this is the size of a bounding rectangle before rotation)
	    double origW = wall.getWidth() * scale;
	    double origH = wall.getHeight() * scale;
	    double a = 0.0; //< sin
	    double b = 0.0; //< cos 
	    // Corner (0, 0) is the pivot and stays at the origin, which the new rectangle already
	    // holds. That is why only three corners are added below.
	    PrecisionRectangle rect = new PrecisionRectangle();

		PrecisionPoint point = new PrecisionPoint(origW, origH);
		// We perform unions with four points because the rectangle can be rotated
	
		if (doRotate) {
			// rotate the point (w,h)
			double arad45 = Math.toRadians(angle);
			a = Math.sin(arad45);
			b = Math.cos(arad45);
			Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);
	
		point.setPreciseLocation(0, origH);
		if (doRotate) {
			Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);
		
		point.setPreciseLocation(origW, 0);
		if (doRotate) {
			Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);
			
		// Anchor point (rectangle should be rotated relative to that point)
		point.setPreciseLocation(wall.getX() * scale, wall.getY() * scale);
		// Converts the anchor-relative box to canvas coordinates, then pads it by one unit on each
		// side.
		rect.translate(point);
		rect.expand(1, 1);
		
		bounds = Utilities.getCeilBounds(rect);
		return bounds;
	}	
	

}
