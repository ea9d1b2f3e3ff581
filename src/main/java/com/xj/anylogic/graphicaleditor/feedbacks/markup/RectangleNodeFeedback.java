package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleNode;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Dragged outline of a rectangle node. The node position is its top-left corner, and rotation
 * turns around that corner.
 */
public class RectangleNodeFeedback extends AbstractFeedback {
	
	private EditableRectangleNode node;
	
	public RectangleNodeFeedback(EditableRectangleNode node) {
		this.node = node;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(Utilities.doubleToInteger(node.getX() * scale), Utilities.doubleToInteger(node.getY() * scale));
		// The outline is drawn with the rotation snapped to a multiple of 45 degrees.
		g.rotate(Utilities.getFixed45Angle(node.getRotation()));
		g.drawRectangle(0, 0, 
				Utilities.doubleToInteger(Math.round(node.getWidth() * scale)), 
				Utilities.doubleToInteger(Math.round(node.getHeight() * scale)));
	}
	
	@Override
	public Rectangle getBounds() {
		float 	angle = node.getRotation();
		boolean doRotate = angle != 0.0;
	    double 	a = 0.0; //< sin
	    double 	b = 0.0; //< cos 
	    // The rectangle starts at the origin, which is the anchor corner (0, 0). Rotation leaves
	    // that corner in place, so only three corners need a union.
	    PrecisionRectangle rect = new PrecisionRectangle();

	    // width and height of the object
	    // (this is the size of a bounding rectangle before rotation)
	    double 	origW = node.getWidth() * scale;
	    double 	origH = node.getHeight() * scale;
	    
		PrecisionPoint point = new PrecisionPoint(origW, origH);
		// We perform unions with four points because the rectangle can be rotated

		if (doRotate) {
	      // rotate the point (w,h)
	      double arad24 = Math.toRadians(angle);
	      a = Math.sin(arad24);
	      b = Math.cos(arad24);
	      Utilities.rotatePointByDegrees(point, a, b);
		}
		rect.union(point);

		point.setPreciseLocation(0, origH);
		if (doRotate)
			Utilities.rotatePointByDegrees(point, a, b);
		rect.union(point);
		
		point.setPreciseLocation(origW, 0);
		if (doRotate)
			Utilities.rotatePointByDegrees(point, a, b);
		rect.union(point);
			
		// Anchor point (rectangle should be rotated relative to that point)
		point.setPreciseLocation(node.getX() * scale, node.getY() * scale);
		// Moves the box from anchor-relative to canvas coordinates, then adds a one-unit margin.
		rect.translate(point);
		rect.expand(1, 1);

		bounds = Utilities.getCeilBounds(rect);
		return bounds;
	}

}
