// Replacement for draw2d's Point, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A point with integer coordinates. The arithmetic goes through preciseX()/preciseY() and
 * setPreciseLocation, so PrecisionPoint inherits it and keeps its double coordinates.
 */
public class Point implements Cloneable {
	/** Shared scratch instance. */
	public static final Point SINGLETON = new Point();

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(double x, double y) {
		this.x = (int) x;
		this.y = (int) y;
	}

	public Point(Point p) {
		this(p.x, p.y);
	}

	public Point(org.eclipse.swt.graphics.Point p) {
		this(p.x, p.y);
	}

	/** Rounds down, forgiving a tiny error below an integer (2.9999999999 gives 3). */
	static int toInt(double d) {
		return (int) Math.floor(d + 0.000000001);
	}

	public double preciseX() {
		return x;
	}

	public double preciseY() {
		return y;
	}

	/** Sets the location; an integer point rounds down. */
	protected Point setPreciseLocation(double px, double py) {
		x = toInt(px);
		y = toInt(py);
		return this;
	}

	public Point setLocation(int px, int py) {
		return setPreciseLocation(px, py);
	}

	public Point setLocation(Point p) {
		return setPreciseLocation(p.preciseX(), p.preciseY());
	}

	public Point translate(double dx, double dy) {
		return setPreciseLocation(preciseX() + dx, preciseY() + dy);
	}

	public Point translate(Point p) {
		return translate(p.preciseX(), p.preciseY());
	}

	public Point translate(Dimension d) {
		return translate(d.preciseWidth(), d.preciseHeight());
	}

	public Point scale(double f) {
		return setPreciseLocation(preciseX() * f, preciseY() * f);
	}

	public Point getCopy() {
		try {
			return (Point) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Point getScaled(double f) {
		return getCopy().scale(f);
	}

	public Point getTranslated(Dimension d) {
		return getCopy().translate(d);
	}

	public Point getTranslated(Point p) {
		return getCopy().translate(p);
	}

	public Point getTranslated(double dx, double dy) {
		return getCopy().translate(dx, dy);
	}

	public Dimension getDifference(Point p) {
		return new Dimension(x - p.x, y - p.y);
	}

	public double getDistance(Point p) {
		return Math.hypot(p.preciseX() - preciseX(), p.preciseY() - preciseY());
	}

	public org.eclipse.swt.graphics.Point getSWTPoint() {
		return new org.eclipse.swt.graphics.Point(x, y);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).preciseX() == preciseX() && ((Point) o).preciseY() == preciseY();
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
