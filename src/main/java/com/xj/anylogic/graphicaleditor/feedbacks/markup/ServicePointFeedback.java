/*
 * Paints a service point as a crosshair glyph, an outer circle with four ticks and an inner
 * circle, at the scaled position. The bounds are a fixed 50-pixel square around that point, and
 * they hold the glyph at any zoom.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableServicePoint;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ServicePointFeedback extends AbstractFeedback {
	
	EditableServicePoint servicePoint;

	public ServicePointFeedback(EditableServicePoint servicePoint) {
		this.servicePoint = servicePoint;
	}
	
	@Override
	public Rectangle getBounds() {
		// These sizes are in pixels and are not scaled.
		double w = 50.0;
		double h = 50.0;
		bounds.x = (int) Math.round(servicePoint.getX() * scale - w / 2);
		bounds.y = (int) Math.round(servicePoint.getY() * scale - h / 2);
		bounds.width = (int) Math.floor(w);
		bounds.height = (int) Math.floor(h); 
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(servicePoint.getPosition().getScaled(getScale()));
		
		// The glyph shrinks when zoomed out but never grows past its scale-1 size. At scale 0.5
		// the outer radius is 5, the ticks run from 2 to 3, and the inner radius is 1.
		double s = Math.min(1, scale);
		// Draw point
		int rad = (int) (10.0 * s);
		g.drawOval(-rad, -rad, 2 * rad, 2 * rad);
		int ls = (int) (4.0 * s);
		int lf = (int) (7.0 * s);
		// Each tick runs along an axis from radius ls to lf, in the gap between the two circles.
		g.drawLine(ls, 0, lf, 0);
		g.drawLine(-ls, 0, -lf, 0);
		g.drawLine(0, -ls, 0, -lf);
		g.drawLine(0, ls, 0, lf);
		
        int inRad = (int) (3.0 * s);
        g.drawOval(-inRad, -inRad, 2 * inRad, 2 * inRad);
	}

}
