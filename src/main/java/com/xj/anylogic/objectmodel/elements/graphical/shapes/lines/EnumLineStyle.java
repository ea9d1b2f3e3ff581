package com.xj.anylogic.objectmodel.elements.graphical.shapes.lines;

/**
 * Dash pattern of a shape's outline.
 */
public enum EnumLineStyle {
	SOLID, DOTTED, DASHED
}
