/*
 * Draws an image's frame and both diagonals and measures the box that holds the rotated frame.
 * Each call rebuilds the drawing or the bounds from the image's current position, size and
 * rotation times the inherited scale, so no state has to be refreshed when the image changes.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableImage;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Outline of an image with its diagonals, anchored at the top-left corner and rotated about it.
 */
public class ImageFeedback extends AbstractFeedback {

	private EditableImage image;
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public ImageFeedback(EditableImage image) {
		this.image = image;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// The origin is rounded to whole pixels, and the rotation is applied after the move so it
		// pivots on the top-left corner.
		g.translate(Utilities.doubleToInteger(image.getX() * scale), Utilities.doubleToInteger(image.getY() * scale));
		g.rotate(Utilities.getFixed45Angle(image.getRotation()));
		int width = (int) Math.round(image.getWidth() * scale);
		int height = (int) Math.round(image.getHeight() * scale);
		g.drawRectangle(0, 0, width, height);
		// The two diagonals mark the area as an image rather than a plain rectangle.
		g.drawLine(0, 0, width, height);
		g.drawLine(width, 0, 0, height);
	}

	@Override
	public Rectangle getBounds() {
		// A 30 by 10 image at (0, 0), scale 1 and rotation 0 has corners (0, 0) to (30, 10), which
		// become -1, -1, 32, 12 with the stroke margin.
		double w = image.getWidth() * scale, h = image.getHeight() * scale;
		double[] corners = { 0, 0, w, 0, w, h, 0, h };
		Utilities.rotatePoints(corners, image.getRotation(), 0, 0);
		Utilities.translatePoints(corners, image.getX() * scale, image.getY() * scale);
		Utilities.findBoundsOfPoints(preciseBounds, corners);
		preciseBounds.expand(1, 1);
		return bounds = Utilities.getCeilBounds(preciseBounds);
	}
}
