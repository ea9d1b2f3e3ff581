package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

/**
 * What a 2D histogram shows: the distribution of its points or the percentile envelopes.
 */
public enum ShowTypeEnum {
	SHOW_DISTRIBUTION, SHOW_ENVELOPES
}
