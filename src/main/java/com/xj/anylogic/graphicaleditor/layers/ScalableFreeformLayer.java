/*
 * Freeform layer that paints its children at a scale set through zoomChanged. It reports its
 * client area in unscaled units and scales repaint requests up to parent coordinates.
 */
package com.xj.anylogic.graphicaleditor.layers;

import com.xj.anylogic.graphicaleditor.Utilities;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomListener;

public class ScalableFreeformLayer extends FreeformLayer implements
		ScalableFigure, ZoomListener {

	private double scale = 1;

	public ScalableFreeformLayer() {
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		if (scale != this.scale) {
			this.scale = scale;
			repaint();
		}
	}

	public void zoomChanged(double newZoom) {
		setScale(newZoom);
	}

	protected void paintClientArea(Graphics graphics) {
		// The clip is set before scaling so it stays in parent coordinates. pushState saves this
		// scaled state, and each child's restoreState in paintChildren returns to it.
		graphics.clipRect(getBounds().getCropped(getInsets()));
		if (scale != 1)
			graphics.scale(scale);
		graphics.pushState();
		paintChildren(graphics);
		graphics.popState();
	}

	protected void paintChildren(Graphics graphics) {
		Rectangle pie = Rectangle.SINGLETON;
		for (int i = 0; i < getChildren().size(); i++) {
			IFigure child = getChildren().get(i);
			if (child.isVisible() && child.intersects(graphics.getClip(pie))) {
				graphics.clipRect(child.getBounds());
				child.paint(graphics);
				graphics.restoreState();
			}
		}
	}

	public Rectangle getClientArea(Rectangle rect) {
		super.getClientArea(rect);
		// With scale 2, a width of 800 becomes 400, truncated to int by the compound assignment.
		rect.width /= scale;
		rect.height /= scale;
		rect.x /= scale;
		rect.y /= scale;
		return rect;
	}

	public boolean isCoordinateSystem() {
		return true;
	}

	/**
	 * @see IFigure#repaint()
	 */
	public void repaint() {
		super.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public void repaint(int x, int y, int w, int h) {
		// Scaled sizes grow by one pixel to cover pixels lost to rounding. repaint() skips this
		// because bounds are already in parent coordinates.
		super.repaint(Utilities.getScaled(x, scale), Utilities
				.getScaled(y, scale), Utilities.getScaled(w, scale) + 1,
				Utilities.getScaled(h, scale) + 1);
	}
}
