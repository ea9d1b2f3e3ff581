/*
 * Reserves a square of 50 model units, scaled, centred on the railyard's position. paintFigure is
 * empty, so this feedback draws nothing.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailyard;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class RailyardFeedback extends AbstractFeedback {
	
	EditableRailyard railyard;

	public RailyardFeedback(EditableRailyard railyard) {
		this.railyard = railyard;
	}
	
	@Override
	public Rectangle getBounds() {
		double squareSize = 50.0;
		double w = squareSize * scale;
		double h = squareSize * scale;
		// At scale 2, a railyard at (40,40) gets a 100-pixel square from 30 to 130.
		bounds.x = (int) Math.round(railyard.getX() * scale - w / 2);
		bounds.y = (int) Math.round(railyard.getY() * scale - h / 2);
		bounds.width = (int) Math.floor(w);
		bounds.height = (int) Math.floor(h);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
	}
	
}
