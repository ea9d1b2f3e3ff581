package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

/**
 * How a time chart labels its time axis: as model time units, or as the model date with date and
 * time, date only, time only or a custom pattern.
 */
public enum LabelFormatEnum {
	MODEL_TIME_UNITS, MODEL_DATE_DATE_AND_TIME, MODEL_DATE_DATE_ONLY, MODEL_DATE_TIME_ONLY, MODEL_DATE_CUSTOM
}
