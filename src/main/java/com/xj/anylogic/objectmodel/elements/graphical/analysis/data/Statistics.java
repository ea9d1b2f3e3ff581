package com.xj.anylogic.objectmodel.elements.graphical.analysis.data;

/**
 * Statistics: collects samples and reports their count, mean, deviation and range.
 */
public class Statistics extends AbstractDataElement {
}
