package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

import java.util.List;

/**
 * Lengths along rail tracks.
 */
public final class TrackLengths {

	private TrackLengths() {
	}

	/** The length of the track: the sum of its segment lengths. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static double getLength(RailTrack track) {
		double length = 0;
		for (PathSegment segment : (List<PathSegment>) (List) track.getSegments()) {
			length += segment.getLength();
		}
		return length;
	}
}
