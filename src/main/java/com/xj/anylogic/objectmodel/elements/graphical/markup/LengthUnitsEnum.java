package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.SystemOfMeasurementEnum;

/**
 * Length units a scale ruler measures in.
 */
public enum LengthUnitsEnum {
	MILLIMETER("mm"), CENTIMETER("cm"), METER("m"), KILOMETER("km"), INCH("in"), FOOT("ft"), YARD("yd"), MILE("mi");

	private final String shortLabel;

	LengthUnitsEnum(String shortLabel) {
		this.shortLabel = shortLabel;
	}

	/** The unit's abbreviation (the same in either system of measurement). */
	public String getShortLabel(SystemOfMeasurementEnum system) {
		return shortLabel;
	}
}
