package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * What a history state remembers: the last direct substate (shallow) or the last nested one (deep).
 */
public enum HistoryStateTypeEnum {
	shallow, deep
}
