package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

/**
 * Bar chart: one bar per data item, on a scale from a lower to an upper bound. Fires "Chart Scale
 * From Code".
 */
public class BarChart extends AbstractBarChart {
	private String scaleFromExpression = "0";

	public String getScaleFromExpression() {
		return scaleFromExpression;
	}

	public void setScaleFromExpression(String expression) {
		String old = scaleFromExpression;
		scaleFromExpression = expression;
		firePropertyChange("Chart Scale From Code", old, expression);
	}
}
