package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Point list normalization for queue lines.
 */
public final class PointListUtilities {

	private PointListUtilities() {
	}

	/** A copy moved so that its first point is (0, 0). */
	public static PointList translateToFirstPoint(PointList list) {
		return PointListUtils.toRelative(list);
	}
}
