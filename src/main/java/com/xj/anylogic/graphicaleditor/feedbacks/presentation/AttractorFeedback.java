/*
 * Feedback for an attractor. getBounds reserves a fixed 150×150 square, scaled and centred on the
 * attractor's position. paintFigure draws, at that position, a circle whose radius follows the
 * zoom, plus a crosshair and inner ring of fixed size.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableAttractor;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class AttractorFeedback extends AbstractFeedback {
	private EditableAttractor attractor;

	public AttractorFeedback(EditableAttractor attractor) {
		this.attractor = attractor;
	}

	@Override
	public Rectangle getBounds() {
		// For example, at scale 2 the square is 300×300, with its top-left corner 150 to the left
		// of and 150 above the scaled position.
		double width = 150.0 * scale;
		double height = 150.0 * scale;
		bounds.x = (int)Math.round(attractor.getX()*scale - width / 2);
		bounds.y = (int)Math.round(attractor.getY()*scale - height / 2);
		bounds.width = (int)Math.floor(width);
		bounds.height = (int)Math.floor(height);
		return bounds;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(attractor.getPosition().getScaled(getScale()));
		// The radius shrinks when zoomed out but never grows past 20: scale 0.5 gives 10, and
		// scale 3 still gives 20.
		int radius = (int) (20.0
				* Math.min(1.0, scale));
		// The outer circle is left out when the feedback is drawn in the satellite view.
		if(!satellite)
			graphics.drawOval(-radius, -radius, 2 * radius, 2 * radius);
		
		// The crosshair arms run from 4 to 7 pixels out from the centre, and the inner ring has
		// radius 3. None of these depend on the scale.
		int distance = 4;
		int stroke = 7;
		graphics.drawLine(distance, 0, stroke, 0);
		graphics.drawLine(-distance, 0, -stroke, 0);
		graphics.drawLine(0, -distance, 0, -stroke);
		graphics.drawLine(0, distance, 0, stroke);
		int internalRadius = 3;
		graphics.drawOval(-internalRadius, -internalRadius, 2 * internalRadius,
				2 * internalRadius);
	}
}
