package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Time colour chart: one bar per data set along the time window, coloured by the first colour
 * condition its value meets. Adding a condition fires "Colored Condition Expression Added".
 */
public class TimeColorChart extends AbstractTimeChart<ColoredExpression> {
	private final List<ColoredExpression> colorConditionExpressions = new ArrayList<>();

	public TimeColorChart() {
		super("Dataset Expression Added");
	}

	public List<ColoredExpression> getColorConditionExpressions() {
		return colorConditionExpressions;
	}

	public void addColorConditionExpression(ColoredExpression expression) {
		addItem(colorConditionExpressions, expression, "Colored Condition Expression Added");
	}
}
