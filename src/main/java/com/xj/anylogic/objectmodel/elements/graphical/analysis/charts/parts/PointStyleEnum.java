package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.engine.analysis.Chart2DPlot;

/**
 * Marker drawn at each point of a plotted data set. The engine constant has the same name.
 */
public enum PointStyleEnum {
	NONE, SQUARE, CIRCLE, TRIANGLE;

	public Chart2DPlot.PointStyle getEngineObject() {
		return Chart2DPlot.PointStyle.valueOf(name());
	}
}
