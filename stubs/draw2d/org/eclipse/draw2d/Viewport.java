// Replacement for draw2d's Viewport, written for this project from its callers.
package org.eclipse.draw2d;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Shows a part of its contents: the view location (the values of the two range models) is the
 * contents point drawn at the viewport's top left. With freeform contents the scrollable area is
 * the contents' extent, which may reach into negative coordinates, joined with the area from the
 * origin to the viewport's size; the contents get those bounds.
 */
public class Viewport extends Figure {
	private final RangeModel horizontal = new RangeModel();
	private final RangeModel vertical = new RangeModel();
	private IFigure contents;
	private boolean ignoreScroll;

	public Viewport() {
		PropertyChangeListener scrolled = e -> {
			if (!ignoreScroll && "value".equals(e.getPropertyName()))
				repaint();
		};
		horizontal.addPropertyChangeListener(scrolled);
		vertical.addPropertyChangeListener(scrolled);
	}

	public IFigure getContents() {
		return contents;
	}

	public void setContents(IFigure figure) {
		if (contents != null)
			remove(contents);
		contents = figure;
		if (figure != null)
			add(figure);
	}

	public RangeModel getHorizontalRangeModel() {
		return horizontal;
	}

	public RangeModel getVerticalRangeModel() {
		return vertical;
	}

	public Point getViewLocation() {
		return new Point(horizontal.getValue(), vertical.getValue());
	}

	public void setViewLocation(int x, int y) {
		setHorizontalLocation(x);
		setVerticalLocation(y);
	}

	public void setHorizontalLocation(int x) {
		horizontal.setValue(x);
	}

	public void setVerticalLocation(int y) {
		vertical.setValue(y);
	}

	/** While set, scrolling does not repaint: the caller has already moved the pixels. */
	public void setIgnoreScroll(boolean ignore) {
		ignoreScroll = ignore;
	}

	/** The view location is applied by translating the graphics. */
	protected boolean useGraphicsTranslate() {
		return true;
	}

	@Override
	protected void paintClientArea(Graphics graphics) {
		graphics.clipRect(getClientArea());
		Point p = getViewLocation();
		graphics.translate(-p.x, -p.y);
		graphics.pushState();
		paintChildren(graphics);
		graphics.popState();
	}

	@Override
	public void repaint() {
		super.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/** Takes a region of the contents and repaints where it shows. */
	@Override
	public void repaint(int x, int y, int w, int h) {
		Point p = getViewLocation();
		super.repaint(x - p.x, y - p.y, w, h);
	}

	@Override
	public void validate() {
		super.validate();
		readjustScrollBars();
	}

	/** Sets the contents' bounds and the range models from the contents' extent and the client area. */
	protected void readjustScrollBars() {
		if (contents == null)
			return;
		Rectangle client = getClientArea();
		Rectangle r = contents instanceof FreeformFigure ? ((FreeformFigure) contents).getFreeformExtent() : contents.getBounds();
		r = new Rectangle(r).union(new Rectangle(0, 0, client.width, client.height));
		if (contents instanceof FreeformFigure)
			((FreeformFigure) contents).setFreeformBounds(r);
		horizontal.setAll(r.x, client.width, r.right());
		vertical.setAll(r.y, client.height, r.bottom());
	}
}
