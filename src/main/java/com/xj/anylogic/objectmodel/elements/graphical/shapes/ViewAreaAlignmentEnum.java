package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Which point of the window a view area's position is shown at.
 */
public enum ViewAreaAlignmentEnum {
	TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER
}
