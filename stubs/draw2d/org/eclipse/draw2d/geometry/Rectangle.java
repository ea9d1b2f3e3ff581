// Replacement for draw2d's Rectangle, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A rectangle with integer location and size. The arithmetic works on preciseX()... and ends in
 * setPreciseBounds, which here covers the result with whole pixels (origin rounded down, far edge
 * up) and in PrecisionRectangle keeps the doubles.
 */
public class Rectangle implements Cloneable {
	/** Shared scratch instance. */
	public static final Rectangle SINGLETON = new Rectangle();

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public Rectangle(Point location, Dimension size) {
		this(location.x, location.y, size.width, size.height);
	}

	/** The smallest rectangle holding both points, each counted as one pixel. */
	public Rectangle(Point p1, Point p2) {
		this(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p1.x - p2.x) + 1, Math.abs(p1.y - p2.y) + 1);
	}

	public Rectangle(org.eclipse.swt.graphics.Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public double preciseX() {
		return x;
	}

	public double preciseY() {
		return y;
	}

	public double preciseWidth() {
		return width;
	}

	public double preciseHeight() {
		return height;
	}

	/** Sets the bounds, covering them with whole pixels. */
	protected Rectangle setPreciseBounds(double px, double py, double pw, double ph) {
		x = (int) Math.floor(px);
		y = (int) Math.floor(py);
		width = (int) Math.ceil(px + pw) - x;
		height = (int) Math.ceil(py + ph) - y;
		return this;
	}

	public int x() {
		return x;
	}

	public int y() {
		return y;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public int right() {
		return x + width;
	}

	public int bottom() {
		return y + height;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	public Point getTopLeft() {
		return new Point(x, y);
	}

	public Point getCenter() {
		return new Point(x + width / 2, y + height / 2);
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public Rectangle setBounds(Rectangle r) {
		return setPreciseBounds(r.preciseX(), r.preciseY(), r.preciseWidth(), r.preciseHeight());
	}

	public Rectangle setBounds(int bx, int by, int bw, int bh) {
		return setPreciseBounds(bx, by, bw, bh);
	}

	public Rectangle setX(int v) {
		return setPreciseBounds(v, preciseY(), preciseWidth(), preciseHeight());
	}

	public Rectangle setY(int v) {
		return setPreciseBounds(preciseX(), v, preciseWidth(), preciseHeight());
	}

	public Rectangle setWidth(int v) {
		return setPreciseBounds(preciseX(), preciseY(), v, preciseHeight());
	}

	public Rectangle setHeight(int v) {
		return setPreciseBounds(preciseX(), preciseY(), preciseWidth(), v);
	}

	public Rectangle setLocation(Point p) {
		return setPreciseBounds(p.preciseX(), p.preciseY(), preciseWidth(), preciseHeight());
	}

	public Rectangle setLocation(int px, int py) {
		return setPreciseBounds(px, py, preciseWidth(), preciseHeight());
	}

	public Rectangle setSize(int w, int h) {
		return setPreciseBounds(preciseX(), preciseY(), w, h);
	}

	public Rectangle translate(double dx, double dy) {
		return setPreciseBounds(preciseX() + dx, preciseY() + dy, preciseWidth(), preciseHeight());
	}

	public Rectangle translate(Point p) {
		return translate(p.preciseX(), p.preciseY());
	}

	/** Grows by h on the left and right and by v at the top and bottom. */
	public Rectangle expand(double h, double v) {
		return setPreciseBounds(preciseX() - h, preciseY() - v, preciseWidth() + 2 * h, preciseHeight() + 2 * v);
	}

	public Rectangle scale(double f) {
		return setPreciseBounds(preciseX() * f, preciseY() * f, preciseWidth() * f, preciseHeight() * f);
	}

	public Rectangle performScale(double f) {
		return scale(f);
	}

	/** Grows to the smallest rectangle holding both. */
	public Rectangle union(Rectangle r) {
		double x1 = Math.min(preciseX(), r.preciseX());
		double y1 = Math.min(preciseY(), r.preciseY());
		double x2 = Math.max(preciseX() + preciseWidth(), r.preciseX() + r.preciseWidth());
		double y2 = Math.max(preciseY() + preciseHeight(), r.preciseY() + r.preciseHeight());
		return setPreciseBounds(x1, y1, x2 - x1, y2 - y1);
	}

	/** Grows to hold the point, counted as one pixel. */
	public Rectangle union(Point p) {
		return union(new Rectangle(p.x, p.y, 1, 1));
	}

	public Rectangle union(double px, double py) {
		return union(new PrecisionPoint(px, py));
	}

	/** Shrinks to the common area, or to (0, 0, 0, 0) when there is none. */
	public Rectangle intersect(Rectangle r) {
		double x1 = Math.max(preciseX(), r.preciseX());
		double y1 = Math.max(preciseY(), r.preciseY());
		double x2 = Math.min(preciseX() + preciseWidth(), r.preciseX() + r.preciseWidth());
		double y2 = Math.min(preciseY() + preciseHeight(), r.preciseY() + r.preciseHeight());
		return x2 < x1 || y2 < y1 ? setPreciseBounds(0, 0, 0, 0) : setPreciseBounds(x1, y1, x2 - x1, y2 - y1);
	}

	/** True when the two share some area; touching edges do not count. */
	public boolean intersects(Rectangle r) {
		return r.preciseX() < preciseX() + preciseWidth() && preciseX() < r.preciseX() + r.preciseWidth()
				&& r.preciseY() < preciseY() + preciseHeight() && preciseY() < r.preciseY() + r.preciseHeight();
	}

	/** The left and top edges are inside, the right and bottom edges outside. */
	public boolean contains(double px, double py) {
		return px >= preciseX() && py >= preciseY() && px < preciseX() + preciseWidth() && py < preciseY() + preciseHeight();
	}

	public boolean contains(Point p) {
		return contains(p.preciseX(), p.preciseY());
	}

	public boolean contains(Rectangle r) {
		return r.preciseX() >= preciseX() && r.preciseY() >= preciseY()
				&& r.preciseX() + r.preciseWidth() <= preciseX() + preciseWidth()
				&& r.preciseY() + r.preciseHeight() <= preciseY() + preciseHeight();
	}

	public Rectangle getCopy() {
		try {
			return (Rectangle) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Rectangle getExpanded(double h, double v) {
		return getCopy().expand(h, v);
	}

	public Rectangle getTranslated(Point p) {
		return getCopy().translate(p);
	}

	public Rectangle getResized(double dw, double dh) {
		return getCopy().setPreciseBounds(preciseX(), preciseY(), preciseWidth() + dw, preciseHeight() + dh);
	}

	public Rectangle getCropped(Insets i) {
		return getCopy().setPreciseBounds(preciseX() + i.left, preciseY() + i.top, preciseWidth() - i.left - i.right,
				preciseHeight() - i.top - i.bottom);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Rectangle))
			return false;
		Rectangle r = (Rectangle) o;
		return r.preciseX() == preciseX() && r.preciseY() == preciseY() && r.preciseWidth() == preciseWidth()
				&& r.preciseHeight() == preciseHeight();
	}

	@Override
	public int hashCode() {
		return ((x * 31 + y) * 31 + width) * 31 + height;
	}
}
