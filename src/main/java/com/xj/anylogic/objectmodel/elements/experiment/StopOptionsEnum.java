package com.xj.anylogic.objectmodel.elements.experiment;

/**
 * When a simulation run stops: never, at a model time, or at a calendar date.
 */
public enum StopOptionsEnum {
	NEVER, STOP_AT_TIME, STOP_AT_DATE
}
