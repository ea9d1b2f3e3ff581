package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Shape tests on point lists stored as triples (base point, incoming and outgoing control).
 */
public final class SplineGeometry {

	private SplineGeometry() {
	}

	/**
	 * True when the segment starting at base index (wrapping around the list, negative counted from
	 * the end) is straight: both its controls lie on the chord, pointing along it.
	 */
	public static boolean isStraitSegment(int index, PointList list) {
		int n = list.size();
		if (n < 6) {
			return true;
		}
		int i = ((index % n) + n) % n;
		PrecisionPoint p0 = PathSegment.point(list, i), c0 = PathSegment.point(list, (i + 2) % n);
		PrecisionPoint p1 = PathSegment.point(list, (i + 3) % n), c1 = PathSegment.point(list, (i + 4) % n);
		return alongChord(p0, c0, p1) && alongChord(p1, c1, p0);
	}

	private static boolean alongChord(PrecisionPoint from, PrecisionPoint control, PrecisionPoint to) {
		double ax = control.preciseX() - from.preciseX(), ay = control.preciseY() - from.preciseY();
		double bx = to.preciseX() - from.preciseX(), by = to.preciseY() - from.preciseY();
		double la = Math.hypot(ax, ay), lb = Math.hypot(bx, by);
		if (la < 1e-9 || lb < 1e-9) {
			return true;
		}
		return Math.abs(ax * by - ay * bx) <= 1e-3 * la * lb && ax * bx + ay * by > 0;
	}
}
