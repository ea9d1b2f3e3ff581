package com.xj.anylogic.objectmodel.elements.graphical.schedule;

/**
 * Whether a schedule's times are given in time units or as calendar dates.
 */
public enum RepresentationTypeEnum {
	timeUnits, calendarDates
}
