package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Shape tests of segments in triple point lists.
 */
public final class SegmentShapeUtilities {

	private SegmentShapeUtilities() {
	}

	/** True when the segment starting at the base index is curved. */
	public static boolean isCurvedSegment(int index, PointList points) {
		return !SplineGeometry.isStraitSegment(index, points);
	}
}
