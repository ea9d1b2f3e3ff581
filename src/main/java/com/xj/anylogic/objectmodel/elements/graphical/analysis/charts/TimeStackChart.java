package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;

/**
 * Time stack chart: data sets stacked as coloured areas over the time window.
 */
public class TimeStackChart extends AbstractTimeChart<ColoredExpression> {

	public TimeStackChart() {
		super("Dataset Expression Added");
	}
}
