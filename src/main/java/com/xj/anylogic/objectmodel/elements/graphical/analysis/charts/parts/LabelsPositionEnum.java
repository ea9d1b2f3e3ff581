package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.engine.analysis.Chart;

/**
 * Where the labels of an axis go; NONE hides them. The engine constant has the same name.
 */
public enum LabelsPositionEnum {
	NONE, LEFT, RIGHT, ABOVE, BELOW;

	public Chart.GridPosition getEngineObject() {
		return Chart.GridPosition.valueOf(name());
	}
}
