package com.xj.anylogic.graphicaleditor.layers;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Translucent white veil over the drawing, shown while a tool asks the user to pick among a few
 * elements: those elements' feedbacks and handles lie above it and stand out. It has no children,
 * so it never widens the scroll range.
 */
public class DimLayer extends FreeformLayer {

	/** 0 is transparent, 255 hides the drawing completely. */
	private static final int DIM_ALPHA = 140;

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setAlpha(DIM_ALPHA);
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(graphics.getClip(new Rectangle()));
	}
}
