package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Geometry of space markup elements.
 */
public final class MarkupGeometry {

	private MarkupGeometry() {
	}

	/**
	 * True when the absolute point {x, y} lies on the path: within half the path's width (at least
	 * one unit) of one of its segments.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static boolean isOnPath(Path path, double[] point) {
		double tolerance = Math.max(1, path.getWidth() / 2);
		double x = point[0] - path.getX(), y = point[1] - path.getY();
		for (PathSegment segment : (List<PathSegment>) (List) path.getSegments()) {
			if (segment.isNear(x, y, tolerance)) {
				return true;
			}
		}
		return false;
	}

	/** A copy moved so that its first point is (0, 0). */
	public static PointList toOrigin(PointList points) {
		return PointListUtils.toRelative(points);
	}
}
