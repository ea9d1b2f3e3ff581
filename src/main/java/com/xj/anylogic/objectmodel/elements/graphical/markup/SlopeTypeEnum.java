package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * How a slope is given: by an angle and direction, or by a height difference along (dX, dY).
 */
public enum SlopeTypeEnum {
	angle, dz
}
