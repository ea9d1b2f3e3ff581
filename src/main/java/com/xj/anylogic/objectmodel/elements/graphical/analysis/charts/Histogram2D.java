package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * 2D histogram chart: shows 2D histogram data elements as a point distribution or as envelopes.
 * Fires "Histogram 2d Show Type" and "Histogram 2d Data Expression Added".
 */
public class Histogram2D extends AbstractChart {
	private final List<ColoredExpression> histogramDataExpressions = new ArrayList<>();
	private ShowTypeEnum showType = ShowTypeEnum.SHOW_DISTRIBUTION;

	public List<ColoredExpression> getHistogramDataExpressions() {
		return histogramDataExpressions;
	}

	public void addHistogramDataExpression(ColoredExpression expression) {
		addItem(histogramDataExpressions, expression, "Histogram 2d Data Expression Added");
	}

	public ShowTypeEnum getShowType() {
		return showType;
	}

	public void setShowType(ShowTypeEnum showType) {
		ShowTypeEnum old = this.showType;
		this.showType = showType;
		firePropertyChange("Histogram 2d Show Type", old, showType);
	}

	@Override
	public String getObjectTypeName() {
		return "2D Histogram";
	}
}
