package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

/**
 * Stack chart: the data items stacked in one bar, on a scale from zero.
 */
public class StackChart extends AbstractBarChart {
}
