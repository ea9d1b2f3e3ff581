// Replacement for draw2d's PrecisionPoint, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A point with double coordinates; the integer x and y follow them, rounded down.
 */
public class PrecisionPoint extends Point {
	private double preciseX;
	private double preciseY;
	/** The integer fields as last set from the doubles: a direct write to a field is taken over. */
	private int lastX, lastY;

	public PrecisionPoint() {
	}

	public PrecisionPoint(double x, double y) {
		setPreciseLocation(x, y);
	}

	public PrecisionPoint(Point p) {
		this(p.preciseX(), p.preciseY());
	}

	@Override
	public double preciseX() {
		if (x != lastX) {
			preciseX = lastX = x;
		}
		return preciseX;
	}

	@Override
	public double preciseY() {
		if (y != lastY) {
			preciseY = lastY = y;
		}
		return preciseY;
	}

	@Override
	public PrecisionPoint setPreciseLocation(double px, double py) {
		preciseX = px;
		preciseY = py;
		x = toInt(px);
		y = toInt(py);
		lastX = x;
		lastY = y;
		return this;
	}

	public PrecisionPoint setPreciseLocation(PrecisionPoint p) {
		return setPreciseLocation(p.preciseX(), p.preciseY());
	}

	public PrecisionPoint setPreciseX(double px) {
		return setPreciseLocation(px, preciseY());
	}

	public PrecisionPoint setPreciseY(double py) {
		return setPreciseLocation(preciseX(), py);
	}

	public PrecisionPoint scale(double sx, double sy) {
		return setPreciseLocation(preciseX() * sx, preciseY() * sy);
	}

	public PrecisionPoint performScale(double f) {
		return (PrecisionPoint) scale(f);
	}

	public PrecisionPoint getPreciseCopy() {
		return (PrecisionPoint) getCopy();
	}

	@Override
	public PrecisionDimension getDifference(Point p) {
		return new PrecisionDimension(preciseX() - p.preciseX(), preciseY() - p.preciseY());
	}
}
