package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.ScaleTypeEnum;

/**
 * A data item chart drawn as bars on a value scale, automatic or up to a fixed bound. Fires "Chart
 * Scale Type" and "Chart Scale To Code".
 */
public abstract class AbstractBarChart extends AbstractDataItemChart {
	private ScaleTypeEnum scaleType = ScaleTypeEnum.AUTO;
	private String scaleToExpression = "100";

	public ScaleTypeEnum getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScaleTypeEnum scaleType) {
		ScaleTypeEnum old = this.scaleType;
		this.scaleType = scaleType;
		firePropertyChange("Chart Scale Type", old, scaleType);
	}

	public String getScaleToExpression() {
		return scaleToExpression;
	}

	public void setScaleToExpression(String expression) {
		String old = scaleToExpression;
		scaleToExpression = expression;
		firePropertyChange("Chart Scale To Code", old, expression);
	}
}
