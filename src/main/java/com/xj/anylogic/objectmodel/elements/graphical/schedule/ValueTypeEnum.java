package com.xj.anylogic.objectmodel.elements.graphical.schedule;

/**
 * The type of the values a schedule gives.
 */
public enum ValueTypeEnum {
	boolean_, integer_, double_
}
