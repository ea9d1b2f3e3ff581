package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Helpers for splitting markup elements.
 */
public final class MarkupUtils {

	private MarkupUtils() {
	}

	public static double getTrackLength(RailTrack track) {
		return TrackLengths.getLength(track);
	}

	/** A copy moved so that its first point is (0, 0). */
	public static PointList toRelativePoints(PointList points) {
		return PointListUtils.toRelative(points);
	}
}
