package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Horizontal alignment of a text about its position.
 */
public enum AlignmentEnum {
	LEFT, CENTER, RIGHT
}
