package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.AbstractChartPart;

/**
 * One item shown by a chart: its legend title and the code of its value (or of the data element it
 * shows). Fires "Item Title" and "Item Expression" through the chart.
 */
public abstract class AbstractChartExpression extends AbstractChartPart {
	private String title;
	private String expression;

	protected AbstractChartExpression(String title, String expression) {
		this.title = title;
		this.expression = expression;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String old = this.title;
		this.title = title;
		fire("Item Title", old, title);
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		String old = this.expression;
		this.expression = expression;
		fire("Item Expression", old, expression);
	}
}
