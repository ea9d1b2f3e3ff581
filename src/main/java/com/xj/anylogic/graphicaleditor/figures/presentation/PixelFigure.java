/*
 * Draws one model pixel as a small filled square whose size on screen does not depend on zoom;
 * unless the figure sits inside an embedded object figure, it also draws a frame and four black
 * crosshair ticks around the square. zoomChanged stores the clamped zoom and calls update. update
 * recomputes the absolute location, the square hit box and the fill color. paint then translates
 * to that location and draws through paintFigure.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class PixelFigure extends AbstractShapeFigure implements ZoomListener {
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{"x", "y", "Color"});

	private Pixel pixel;
	private PrecisionPoint location = new PrecisionPoint();
	/**
	 * Held at 1 or more by zoomChanged, so the divisions by zoom below never enlarge the marker.
	 */
	private double zoom = 1;
	private boolean embedded = false;

	public PixelFigure(Pixel pixel) {
		super(pixel);
		this.pixel = pixel;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		embedded = (getParent() instanceof EmbeddedObjectFigure || getParent() instanceof EmbeddedObjectPresentationFigure);
		// Half-side of the square bounds around the pixel: zoom 1 gives 9, so the bounds are 18 by
		// 18, and zoom 4 gives 3.
		double mark = 8 / zoom + 1;//8 / zoom is when zoomed as usual and 1 for maximum zoom
		location.setPreciseLocation(pixel.getX(), pixel.getY());
		if (pixel.getGroup() != null) {
			double[] points = new double[]{location.x, location.y};
			Utilities.convertToAbsolute(points, pixel.getGroup());
			// Coordinates are rounded after the group conversion, so the pixel sits on whole units
			// of the absolute frame.
			location.setPreciseLocation(Math.round(points[0]), Math.round(points[1]));
		}
		bounds.setPreciseBounds(location.preciseX() - mark, location.preciseY() - mark, 2 * mark, 2 * mark);
		createFillColor(pixel.getColor());
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	@Override
	public void paint(Graphics graphics) {
		// Only paintFigure runs from here, with its origin at the pixel location.
		graphics.translate((float) location.preciseX(), (float) location.preciseY());
		paintFigure(graphics);
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.scale(1 / zoom);
		graphics.setLineWidth(1);
		// At zoom 4, size is 4 and middle is 2, so the fill spans -2 to 2 before the 1/zoom scale.
		int size = Math.max(1, (int)zoom);
		int middle = (int)(zoom / 2);
		if (fillColor != null){
			graphics.setForegroundColor(fillColor);
			graphics.setAlpha(fillColorAlpha);
			graphics.setBackgroundColor(fillColor);
			graphics.fillRectangle(-middle, -middle, size, size);
		}
		if (!embedded) {
			// Moves the origin to the square's corner, so the frame and the ticks are measured
			// from there.
			graphics.translate(-middle, -middle);
			graphics.drawRectangle(-2, -2, 3 + size, 3 + size);
			graphics.setForegroundColor(ColorConstants.black);
			graphics.setAlpha(255);
			graphics.drawLine(-8, middle, -5, middle);
			graphics.drawLine(4 + size, middle, 7 + size, middle);
			graphics.drawLine(middle, -8, middle, -5);
			graphics.drawLine(middle, 4 + size, middle, 7 + size);
		}
	}

	public void zoomChanged(double newZoom) {
		zoom = Math.max(1, newZoom);
		update();
	}
}
