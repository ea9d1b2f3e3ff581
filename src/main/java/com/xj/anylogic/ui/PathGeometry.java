package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Geometry of paths.
 */
public final class PathGeometry {

	private PathGeometry() {
	}

	/** A copy moved so that its first point is (0, 0). */
	public static PointList normalizePointList(PointList points) {
		return PointListUtils.toRelative(points);
	}

	/** True when the path passes through the storage's target (or source) aisle. */
	public static boolean touchesStorage(Path path, Storage storage, boolean target) {
		double[] p = PortGeometry.getConnectionPoint(storage, target);
		return p != null && MarkupGeometry.isOnPath(path, p);
	}
}
