package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.engine.analysis.Chart;

/**
 * Direction the bars of a chart grow in. The engine constant has the same name.
 */
public enum DirectionEnum {
	UP, DOWN, LEFT, RIGHT;

	public Chart.Direction getEngineObject() {
		return Chart.Direction.valueOf(name());
	}
}
