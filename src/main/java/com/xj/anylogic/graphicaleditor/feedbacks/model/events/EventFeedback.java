/*
 * Draws an event outline as a polygon inside an EVENT_SIZE box centered on the editable's
 * position. setScale rescales the EVENT_POINTS template into scaledPolygon, and getBounds
 * recomputes the centered box with a one-pixel margin. paintFigure translates to the box's corner
 * and draws the polygon, skipping it until setScale has run at least once.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.events;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class EventFeedback extends AbstractFeedback {
	private AbstractGraphicalEditable editable;
	/**
	 * Null until the first setScale call.
	 */
	private int[] scaledPolygon = null;
	
	public EventFeedback(AbstractGraphicalEditable editable) {
		this.editable = editable;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(
				Utilities.getScaled(editable.getX() - FigureConstants.EVENT_SIZE.width / 2, scale), 
				Utilities.getScaled(editable.getY() - FigureConstants.EVENT_SIZE.height / 2, scale));
		if (scaledPolygon != null) {
			graphics.drawPolygon(scaledPolygon);
		}
	}
	
	@Override
	public Rectangle getBounds() {
		// The -1 here and the +2 on the size give one pixel of margin on each side.
		bounds.x = Utilities.getScaled(
				editable.getX() - FigureConstants.EVENT_SIZE.width / 2, 
				scale) - 1;
		bounds.y = Utilities.getScaled(
				editable.getY() - FigureConstants.EVENT_SIZE.height / 2, 
				scale) - 1;
		bounds.width = Utilities.getScaled(FigureConstants.EVENT_SIZE.width, scale) + 2;
		bounds.height = Utilities.getScaled(FigureConstants.EVENT_SIZE.height, scale) + 2;
		
		return bounds;
	}
	
	@Override
	public void setScale(double newScale) {
		super.setScale(newScale);
		
		// The array is reallocated only when it is missing or its length differs from the
		// template's; otherwise it is overwritten in place.
		if (scaledPolygon == null || 
				scaledPolygon.length != FigureConstants.EVENT_POINTS.length) {
			scaledPolygon = new int[FigureConstants.EVENT_POINTS.length];
		}
		
		for (int i = 0; i < FigureConstants.EVENT_POINTS.length; ++i) {
			scaledPolygon[i] = Utilities.getScaled(FigureConstants.EVENT_POINTS[i], newScale);
		}
	}
}
