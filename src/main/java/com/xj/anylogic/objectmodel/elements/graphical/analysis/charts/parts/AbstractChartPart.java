package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;

/**
 * A piece of a chart's settings (chart area, legend, an item...). Its changes are fired by the
 * owning chart, so the chart's figure and editable see them; nothing fires before it has an owner.
 */
public abstract class AbstractChartPart {
	private AbstractChart chart;

	public AbstractChart getChart() {
		return chart;
	}

	public void setChart(AbstractChart chart) {
		this.chart = chart;
	}

	protected void fire(String property, Object oldValue, Object newValue) {
		if (chart != null)
			chart.firePartChange(property, oldValue, newValue);
	}
}
