/*
 * Draws a crosshair marker around one pixel of an editable element at the current zoom. The marker
 * is a small square framing the pixel, with four short ticks pointing at it from each side.
 * getBounds reports a square centred on the same scaled point, sized so the whole marker stays
 * inside it.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePixel;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class PixelFeedback extends AbstractFeedback
{
	private EditablePixel pixel;

	public PixelFeedback(EditablePixel pixel)
	{
		this.pixel = pixel;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.translate(Utilities.doubleToInteger(pixel.getX() * scale), Utilities.doubleToInteger(pixel.getY() * scale));

		// When zoomed out below 1, the pixel is still drawn one screen pixel wide.
		int pixelSizePx = Math.max(1, (int) scale);
		int pixelSizePxHalf = (int) (scale / 2);

		graphics.translate(-pixelSizePxHalf, -pixelSizePxHalf);

		graphics.drawRectangle(-2, -2, 3 + pixelSizePx, 3 + pixelSizePx);
		graphics.drawLine(-8, pixelSizePxHalf, -5, pixelSizePxHalf);
		graphics.drawLine(4 + pixelSizePx, pixelSizePxHalf, 7 + pixelSizePx, pixelSizePxHalf);
		graphics.drawLine(pixelSizePxHalf, -8, pixelSizePxHalf, -5);
		graphics.drawLine(pixelSizePxHalf, 4 + pixelSizePx, pixelSizePxHalf, 7 + pixelSizePx);
	}

	@Override
	public Rectangle getBounds()
	{
		// At scale 4 the gap is 12, while the ticks reach from 10 left of the point to 9 right of
		// it.
		int gap = 8 + (int) scale;
		bounds.x = Utilities.doubleToInteger(pixel.getX() * scale) - gap;
		bounds.y = Utilities.doubleToInteger(pixel.getY() * scale) - gap;
		bounds.width = 2 * gap;
		bounds.height = 2 * gap;
		return bounds;
	}
}
