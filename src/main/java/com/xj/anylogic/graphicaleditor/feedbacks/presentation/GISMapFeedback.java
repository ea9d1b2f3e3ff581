/*
 * Draws a GIS map's box, plus a cross at its centre whose arms stay five pixels long at any zoom,
 * and reports the screen box that holds the rotated map. Both methods read the map's current
 * position, size and rotation, multiplied by the inherited scale, on every call. The scale
 * therefore has to be set before painting or measuring for the result to match the zoom.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGISMap;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Outline of a GIS map with a cross through its centre; the map turns only with its groups, about
 * its top-left corner.
 */
public class GISMapFeedback extends AbstractFeedback {

	/**
	 * Read again on each call, so the outline follows edits to the map without being rebuilt.
	 */
	private EditableGISMap map;
	/**
	 * Reused by every getBounds call instead of allocating a new rectangle.
	 */
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public GISMapFeedback(EditableGISMap map) {
		this.map = map;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// The origin moves to the scaled top-left corner before the rotation, so the box drawn
		// from (0, 0) turns about that corner.
		g.translate(Utilities.doubleToInteger(map.getX() * scale), Utilities.doubleToInteger(map.getY() * scale));
		g.rotate(Utilities.getFixed45Angle(map.getRotation()));
		int width = (int) Math.round(map.getWidth() * scale);
		int height = (int) Math.round(map.getHeight() * scale);
		g.drawRectangle(0, 0, width, height);
		// A width of 100 at scale 1 gives a horizontal arm from x 45 to 55 at half the height.
		g.drawLine(width / 2 - 5, height / 2, width / 2 + 5, height / 2);
		g.drawLine(width / 2, height / 2 - 5, width / 2, height / 2 + 5);
	}

	@Override
	public Rectangle getBounds() {
		// Scale 2, a 40 by 20 map at (10, 5) and rotation 0 give corners (20, 10) to (100, 50),
		// then 19, 9, 82, 42 after the one-pixel margin for the stroke.
		double w = map.getWidth() * scale, h = map.getHeight() * scale;
		double[] corners = { 0, 0, w, 0, w, h, 0, h };
		Utilities.rotatePoints(corners, map.getRotation(), 0, 0);
		Utilities.translatePoints(corners, map.getX() * scale, map.getY() * scale);
		Utilities.findBoundsOfPoints(preciseBounds, corners);
		preciseBounds.expand(1, 1);
		// The result is stored in the inherited bounds field as well as returned.
		return bounds = Utilities.getCeilBounds(preciseBounds);
	}
}
