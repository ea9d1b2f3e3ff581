package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PointStyleEnum;

/**
 * A data set drawn by a plot: the vertical value code (the expression), an optional horizontal
 * value code or data set name, line width and point marker. Fires "Item Line Width" and "Item
 * Point Style".
 */
public class PlotExpression extends ColoredExpression {
	private String horizontalExpression;
	private String dataSetExpression;
	private double lineWidth = 1;
	private PointStyleEnum pointStyle = PointStyleEnum.NONE;

	public PlotExpression(String title, String horizontalExpression, String expression, String dataSetExpression,
			int color) {
		super(title, expression, color);
		this.horizontalExpression = horizontalExpression;
		this.dataSetExpression = dataSetExpression;
	}

	public String getHorizontalExpression() {
		return horizontalExpression;
	}

	public String getDataSetExpression() {
		return dataSetExpression;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		double old = this.lineWidth;
		this.lineWidth = lineWidth;
		fire("Item Line Width", old, lineWidth);
	}

	public PointStyleEnum getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyleEnum pointStyle) {
		PointStyleEnum old = this.pointStyle;
		this.pointStyle = pointStyle;
		fire("Item Point Style", old, pointStyle);
	}
}
