package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression;

/**
 * A chart item drawn in one colour (ARGB). Fires "Item Color".
 */
public class ColoredExpression extends AbstractChartExpression {
	private int color;

	public ColoredExpression(String title, String expression, int color) {
		super(title, expression);
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		int old = this.color;
		this.color = color;
		fire("Item Color", old, color);
	}
}
