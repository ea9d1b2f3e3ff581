// Replacement for draw2d's Vector, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A two-dimensional vector with double components.
 */
public class Vector {
	public double x;
	public double y;

	public Vector(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** The vector from the origin to p. */
	public Vector(Point p) {
		this(p.preciseX(), p.preciseY());
	}

	/** The vector from start to end. */
	public Vector(Point start, Point end) {
		this(end.preciseX() - start.preciseX(), end.preciseY() - start.preciseY());
	}

	public double getLength() {
		return Math.hypot(x, y);
	}

	public double getDotProduct(Vector v) {
		return x * v.x + y * v.y;
	}

	/** The z component of the cross product; positive when v turns clockwise on screen. */
	public double getCrossProduct(Vector v) {
		return x * v.y - y * v.x;
	}

	/** The angle between the two vectors in degrees, from 0 to 180. */
	public double getAngle(Vector v) {
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, getDotProduct(v) / (getLength() * v.getLength())))));
	}

	public Vector getMultiplied(double f) {
		return new Vector(x * f, y * f);
	}

	public Vector getDivided(double d) {
		return new Vector(x / d, y / d);
	}

	public Vector getAdded(Vector v) {
		return new Vector(x + v.x, y + v.y);
	}

	public Vector getSubtracted(Vector v) {
		return new Vector(x - v.x, y - v.y);
	}

	/** This vector turned by 90 degrees: (-y, x). */
	public Vector getOrthogonalComplement() {
		return new Vector(-y, x);
	}

	public PrecisionPoint toPoint() {
		return new PrecisionPoint(x, y);
	}
}
