package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

/**
 * Pie chart: one slice per data item.
 */
public class PieChart extends AbstractDataItemChart {
}
