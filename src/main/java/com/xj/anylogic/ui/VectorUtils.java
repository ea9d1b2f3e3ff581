package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;

/**
 * Vector helpers.
 */
public final class VectorUtils {

	private VectorUtils() {
	}

	/** The direction from one point to another with the given length (zero vector if they meet). */
	public static Vector getScaledDirection(PrecisionPoint from, PrecisionPoint to, double length) {
		double dx = to.preciseX() - from.preciseX(), dy = to.preciseY() - from.preciseY();
		double l = Math.hypot(dx, dy);
		return l == 0 ? new Vector(0, 0) : new Vector(dx * length / l, dy * length / l);
	}
}
