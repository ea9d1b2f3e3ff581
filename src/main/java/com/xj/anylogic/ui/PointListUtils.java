package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Copies of point lists: reversed, or moved so the first point is the origin. Each result is a
 * copy of the same list class as the argument.
 */
public final class PointListUtils {

	private PointListUtils() {
	}

	/**
	 * Reverses the direction of the line. A list of triples (base, incoming and outgoing control)
	 * keeps each base with its controls swapped, so every segment keeps its shape.
	 */
	public static PointList reverse(PointList list) {
		PointList copy = list.getCopy();
		int n = list.size();
		if (n % 3 != 0) {
			copy.reverse();
			return copy;
		}
		int m = n / 3;
		for (int k = 0; k < m; k++) {
			int src = 3 * (m - 1 - k);
			copy.setPoint(PathSegment.point(list, src), 3 * k);
			copy.setPoint(PathSegment.point(list, src + 2), 3 * k + 1);
			copy.setPoint(PathSegment.point(list, src + 1), 3 * k + 2);
		}
		return copy;
	}

	/** A copy moved so that its first point is (0, 0). */
	public static PointList toRelative(PointList list) {
		PointList copy = list.getCopy();
		if (list.size() == 0) {
			return copy;
		}
		PrecisionPoint first = PathSegment.point(list, 0), p = new PrecisionPoint();
		for (int i = 0; i < list.size(); i++) {
			list.getPoint(p, i);
			p.setPreciseLocation(p.preciseX() - first.preciseX(), p.preciseY() - first.preciseY());
			copy.setPoint(p, i);
		}
		return copy;
	}
}
