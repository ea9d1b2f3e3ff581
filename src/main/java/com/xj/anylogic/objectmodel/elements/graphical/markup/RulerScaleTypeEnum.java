package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Whether a scale ruler is defined by the model length it stands for or by pixels per unit.
 */
public enum RulerScaleTypeEnum {
	BASED_ON_LENGTH, BASED_ON_SCALE
}
