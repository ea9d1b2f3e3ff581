// Replacement for draw2d's PrecisionRectangle, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A rectangle with double location and size. The integer fields follow them: x and y rounded
 * down, width and height so that the far edges are the rounded-down precise edges.
 */
public class PrecisionRectangle extends Rectangle {
	private double preciseX;
	private double preciseY;
	private double preciseWidth;
	private double preciseHeight;
	/** The integer fields as last set from the doubles: a direct write to a field is taken over. */
	private int lastX, lastY, lastWidth, lastHeight;

	private void sync() {
		if (x != lastX) {
			preciseX = lastX = x;
		}
		if (y != lastY) {
			preciseY = lastY = y;
		}
		if (width != lastWidth) {
			preciseWidth = lastWidth = width;
		}
		if (height != lastHeight) {
			preciseHeight = lastHeight = height;
		}
	}

	public PrecisionRectangle() {
	}

	public PrecisionRectangle(double x, double y, double width, double height) {
		setPreciseBounds(x, y, width, height);
	}

	public PrecisionRectangle(Rectangle r) {
		this(r.preciseX(), r.preciseY(), r.preciseWidth(), r.preciseHeight());
	}

	@Override
	public double preciseX() {
		sync();
		return preciseX;
	}

	@Override
	public double preciseY() {
		sync();
		return preciseY;
	}

	@Override
	public double preciseWidth() {
		sync();
		return preciseWidth;
	}

	@Override
	public double preciseHeight() {
		sync();
		return preciseHeight;
	}

	@Override
	public PrecisionRectangle setPreciseBounds(double px, double py, double pw, double ph) {
		preciseX = px;
		preciseY = py;
		preciseWidth = pw;
		preciseHeight = ph;
		x = Point.toInt(px);
		y = Point.toInt(py);
		width = Point.toInt(px + pw) - x;
		height = Point.toInt(py + ph) - y;
		lastX = x;
		lastY = y;
		lastWidth = width;
		lastHeight = height;
		return this;
	}

	public PrecisionRectangle setPreciseX(double v) {
		return setPreciseBounds(v, preciseY(), preciseWidth(), preciseHeight());
	}

	public PrecisionRectangle setPreciseY(double v) {
		return setPreciseBounds(preciseX(), v, preciseWidth(), preciseHeight());
	}

	public PrecisionRectangle setPreciseWidth(double v) {
		return setPreciseBounds(preciseX(), preciseY(), v, preciseHeight());
	}

	public PrecisionRectangle setPreciseHeight(double v) {
		return setPreciseBounds(preciseX(), preciseY(), preciseWidth(), v);
	}

	public PrecisionRectangle setPreciseLocation(double px, double py) {
		return setPreciseBounds(px, py, preciseWidth(), preciseHeight());
	}

	public PrecisionRectangle setPreciseLocation(PrecisionPoint p) {
		return setPreciseLocation(p.preciseX(), p.preciseY());
	}

	public PrecisionRectangle setPreciseSize(double w, double h) {
		return setPreciseBounds(preciseX(), preciseY(), w, h);
	}

	/** Grows, without the extra pixel of the integer rectangle, so the point lies on or inside. */
	@Override
	public PrecisionRectangle union(Point p) {
		double x1 = Math.min(preciseX(), p.preciseX());
		double y1 = Math.min(preciseY(), p.preciseY());
		double x2 = Math.max(preciseX() + preciseWidth(), p.preciseX());
		double y2 = Math.max(preciseY() + preciseHeight(), p.preciseY());
		return setPreciseBounds(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public PrecisionPoint getTopLeft() {
		return new PrecisionPoint(preciseX(), preciseY());
	}

	@Override
	public PrecisionPoint getCenter() {
		return new PrecisionPoint(preciseX() + preciseWidth() / 2, preciseY() + preciseHeight() / 2);
	}

	@Override
	public PrecisionDimension getSize() {
		return new PrecisionDimension(preciseWidth(), preciseHeight());
	}

	@Override
	public PrecisionRectangle getCopy() {
		return (PrecisionRectangle) super.getCopy();
	}

	public PrecisionRectangle getPreciseCopy() {
		return getCopy();
	}
}
