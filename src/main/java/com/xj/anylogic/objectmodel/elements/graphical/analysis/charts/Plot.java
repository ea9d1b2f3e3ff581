/*
 * Extends the data set chart with a horizontal scale that mirrors the inherited vertical one, and
 * adds line-drawing and interpolation settings for its PlotExpression data sets. Each setter reads
 * the old value before storing the new one and fires both. The horizontal scale uses "Chart
 * Horizontal Scale ..." property names, parallel to the inherited "Chart Vertical Scale ..."
 * names.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PlotExpression;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.InterpolationEnum;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.ScaleTypeEnum;

/**
 * XY plot: data sets drawn as points (optionally joined) against horizontal and vertical scales.
 * Fires "Draw Line", "Interpolation", "Chart Horizontal Scale ..." and "Abstract Plot Data Item
 * Added".
 */
public class Plot extends AbstractDataSetChart<PlotExpression> {
	private boolean drawLine = true;
	/**
	 * Sets how points are joined, LINEAR or STEP; each maps to the engine constant with the same
	 * name.
	 */
	private InterpolationEnum interpolation = InterpolationEnum.LINEAR;
	private ScaleTypeEnum horScaleType = ScaleTypeEnum.AUTO;
	/**
	 * Defaults match the vertical scale: AUTO, with bounds "0" to "100" kept as code text.
	 */
	private String horScaleFromExpression = "0";
	private String horScaleToExpression = "100";

	public Plot() {
		// This is the event name used when a data set is added; TimePlot passes the same name.
		super("Abstract Plot Data Item Added");
	}

	public boolean isDrawLine() {
		return drawLine;
	}

	public void setDrawLine(boolean drawLine) {
		boolean old = this.drawLine;
		this.drawLine = drawLine;
		firePropertyChange("Draw Line", old, drawLine);
	}

	public InterpolationEnum getInterpolation() {
		return interpolation;
	}

	public void setInterpolation(InterpolationEnum interpolation) {
		InterpolationEnum old = this.interpolation;
		this.interpolation = interpolation;
		firePropertyChange("Interpolation", old, interpolation);
	}

	public ScaleTypeEnum getHorScaleType() {
		return horScaleType;
	}

	public void setHorScaleType(ScaleTypeEnum scaleType) {
		ScaleTypeEnum old = horScaleType;
		horScaleType = scaleType;
		firePropertyChange("Chart Horizontal Scale Type", old, scaleType);
	}

	public String getHorScaleFromExpression() {
		return horScaleFromExpression;
	}

	public void setHorScaleFromExpression(String expression) {
		String old = horScaleFromExpression;
		horScaleFromExpression = expression;
		firePropertyChange("Chart Horizontal Scale From Code", old, expression);
	}

	public String getHorScaleToExpression() {
		return horScaleToExpression;
	}

	public void setHorScaleToExpression(String expression) {
		String old = horScaleToExpression;
		horScaleToExpression = expression;
		firePropertyChange("Chart Horizontal Scale To Code", old, expression);
	}
}
