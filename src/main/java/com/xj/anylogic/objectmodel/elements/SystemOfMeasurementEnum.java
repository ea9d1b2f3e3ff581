package com.xj.anylogic.objectmodel.elements;

/**
 * The system of measurement a model shows lengths in.
 */
public enum SystemOfMeasurementEnum {
	METRIC, IMPERIAL
}
