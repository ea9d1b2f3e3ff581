package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

import com.xj.anylogic.engine.analysis.Chart;

/**
 * How a value scale is chosen: fitted to the data (AUTO) or from the given bounds (FIXED). The engine constant has the same name.
 */
public enum ScaleTypeEnum {
	AUTO, FIXED;

	public Chart.ScaleType getEngineObject() {
		return Chart.ScaleType.valueOf(name());
	}
}
