/*
 * Adds line drawing and interpolation to a time chart of PlotExpression data sets. The property
 * names and defaults are the same as in Plot, so "Draw Line" and "Interpolation" changes arrive
 * under the same names from either chart.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PlotExpression;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.InterpolationEnum;

/**
 * Time plot: data sets drawn over the time window. Fires "Draw Line", "Interpolation" and "Abstract
 * Plot Data Item Added".
 */
public class TimePlot extends AbstractTimeChart<PlotExpression> {
	private boolean drawLine = true;
	private InterpolationEnum interpolation = InterpolationEnum.LINEAR;

	public TimePlot() {
		super("Abstract Plot Data Item Added");
	}

	public boolean isDrawLine() {
		return drawLine;
	}

	public void setDrawLine(boolean drawLine) {
		// The old value is read first so the fired change carries the previous value as well as
		// the new one.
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
}
