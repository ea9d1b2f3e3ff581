package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

/**
 * Which way across a flow statistics line pedestrians are counted.
 */
public enum FlowStatisticsDirectionEnum {
	left, right, both
}
