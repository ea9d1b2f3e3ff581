package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

/**
 * Length of a rail track, for placing stop lines along it.
 */
public final class PathLengthCalculator {

	private PathLengthCalculator() {
	}

	public static double getLength(RailTrack track) {
		return TrackLengths.getLength(track);
	}
}
