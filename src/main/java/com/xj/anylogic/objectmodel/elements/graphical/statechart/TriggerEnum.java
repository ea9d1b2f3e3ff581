package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * What fires a transition.
 */
public enum TriggerEnum {
	timeout, rate, condition, message, arrival
}
