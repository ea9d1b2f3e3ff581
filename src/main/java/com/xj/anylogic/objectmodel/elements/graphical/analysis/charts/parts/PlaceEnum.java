package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.engine.analysis.Chart;

/**
 * Side of a chart taken by its legend. The engine constant has the same name.
 */
public enum PlaceEnum {
	NORTH, EAST, SOUTH, WEST;

	public Chart.LegendPlace getEngineObject() {
		return Chart.LegendPlace.valueOf(name());
	}
}
