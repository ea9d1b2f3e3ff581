/*
 * Feedback for a density map: an unrotated rectangle at the map's scaled position and size.
 * getBounds rounds the position, floors the size and then grows the result by 1 so the outline
 * fits inside. paintFigure draws the same box.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableDensityMap;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class DensityMapFeedback extends AbstractFeedback {
	
	EditableDensityMap densityMap;

	public DensityMapFeedback(EditableDensityMap densityMap) {
		this.densityMap = densityMap;
	}
	
	@Override
	public Rectangle getBounds() {
		double width = densityMap.getWidth() * scale;
		double height = densityMap.getHeight() * scale;
		bounds.x = (int)Math.round(densityMap.getX() * scale);
		bounds.y = (int)Math.round(densityMap.getY() * scale);
		bounds.width = (int)Math.floor(width);
		bounds.height = (int)Math.floor(height);
		bounds.expand(1,1);
		return bounds;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(Math.round(densityMap.getX() * scale), Math.round(densityMap.getY() * scale));
		// The size is truncated here, which matches the floor in getBounds for the positive sizes
		// a map has.
		graphics.drawRectangle(0, 0, (int)(densityMap.getWidth() * scale), (int)(densityMap.getHeight() * scale));
	}
}
