package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Kinds of 3D light; only directional and spot lights have a direction.
 */
public enum LightTypeEnum {
	ambient, directional, point, spot
}
