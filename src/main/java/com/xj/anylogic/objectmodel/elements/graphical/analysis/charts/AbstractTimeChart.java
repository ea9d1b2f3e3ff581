/*
 * Adds a time window length and a time-axis label format to a data set chart, and implements the
 * two ITimeChart getters from these fields. Each setter reads the old value, stores the new one
 * and fires both under a fixed property name.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;

/**
 * A data set chart over a moving time window. Fires "Time Window Expression Code", "Label Format" and
 * "Custom Label Format".
 */
public abstract class AbstractTimeChart<E extends ColoredExpression> extends AbstractDataSetChart<E> implements ITimeChart {
	private String timeWindowExpression = "100";
	private LabelFormatEnum labelFormat = LabelFormatEnum.MODEL_TIME_UNITS;
	/**
	 * Used as the date pattern only when the label format is MODEL_DATE_CUSTOM; it starts empty.
	 */
	private String customLabelFormat = "";

	protected AbstractTimeChart(String addedEvent) {
		super(addedEvent);
	}

	public String getTimeWindowExpression() {
		return timeWindowExpression;
	}

	/**
	 * The window length is code text, "100" by default, and is stored without being parsed or
	 * checked.
	 */
	public void setTimeWindowExpression(String expression) {
		String old = timeWindowExpression;
		timeWindowExpression = expression;
		firePropertyChange("Time Window Expression Code", old, expression);
	}

	@Override
	public LabelFormatEnum getLabelFormat() {
		return labelFormat;
	}

	public void setLabelFormat(LabelFormatEnum labelFormat) {
		LabelFormatEnum old = this.labelFormat;
		this.labelFormat = labelFormat;
		firePropertyChange("Label Format", old, labelFormat);
	}

	@Override
	public String getCustomLabelFormat() {
		return customLabelFormat;
	}

	public void setCustomLabelFormat(String format) {
		String old = customLabelFormat;
		customLabelFormat = format;
		firePropertyChange("Custom Label Format", old, format);
	}
}
