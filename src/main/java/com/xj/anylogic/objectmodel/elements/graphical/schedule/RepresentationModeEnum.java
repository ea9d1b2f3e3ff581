package com.xj.anylogic.objectmodel.elements.graphical.schedule;

/**
 * Whether a schedule's entries are intervals with a start and an end, or exact time points.
 */
public enum RepresentationModeEnum {
	intervals, exactTimes
}
