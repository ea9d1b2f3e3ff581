package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Geometry used when the direction of a line element is changed.
 */
public final class ElementGeometry {

	private ElementGeometry() {
	}

	/** The points of the line run from its end to its start (in the same coordinates). */
	public static PointList getStartPointList(PointList points) {
		return PointListUtils.reverse(points);
	}

	/** The distance along the track from its start to its end, against which offsets are mirrored. */
	public static double getTrackOffset(RailTrack track) {
		return TrackLengths.getLength(track);
	}
}
