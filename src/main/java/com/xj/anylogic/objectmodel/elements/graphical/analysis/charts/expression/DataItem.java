package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression;

/**
 * A value shown by a bar, stack or pie chart: one bar or slice.
 */
public class DataItem extends ColoredExpression {

	public DataItem(String title, String expression, int color) {
		super(title, expression, color);
	}
}
