package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.engine.analysis.Chart2DPlot;

/**
 * How the points of a plotted data set are joined. The engine constant has the same name.
 */
public enum InterpolationEnum {
	LINEAR, STEP;

	public Chart2DPlot.Interpolation getEngineObject() {
		return Chart2DPlot.Interpolation.valueOf(name());
	}
}
