package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

/**
 * A chart whose horizontal axis is model time, labelled as time units or as calendar dates.
 */
public interface ITimeChart {

	LabelFormatEnum getLabelFormat();

	/** The date pattern used with {@link LabelFormatEnum#MODEL_DATE_CUSTOM}. */
	String getCustomLabelFormat();
}
