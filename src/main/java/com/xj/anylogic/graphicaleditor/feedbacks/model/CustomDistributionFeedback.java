/*
 * Draws a fixed 50-unit square outline centred on a custom distribution's position. paintFigure
 * draws the box that getBounds last stored, so getBounds must run first.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.editable.EditableCustomDistribution;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class CustomDistributionFeedback extends AbstractFeedback {


	EditableCustomDistribution distribution;

	public CustomDistributionFeedback(EditableCustomDistribution distribution) {
		this.distribution = distribution;
	}


	@Override
	public Rectangle getBounds() {

		double w = 50 * scale;
		double h = 50 * scale;

		// The position is rounded and the size floored. At scale 1.5 and position (100, 40), this
		// gives x = 113, y = 23 and a 75x75 box.
		bounds.x = (int) Math.round((distribution.getX()) * scale - w / 2);
		bounds.y = (int) Math.round((distribution.getY()) * scale - h / 2);
		bounds.width = (int) Math.floor(w);
		bounds.height = (int) Math.floor(h);


		return bounds;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// The -1 keeps the outline's right and bottom edges inside the bounds.
		graphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1,
				bounds.height - 1);

	}

}
