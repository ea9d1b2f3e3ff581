package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Layout direction of a slider, progress bar or radio button group.
 */
public enum OrientationEnum {
	HORIZONTAL, VERTICAL
}
