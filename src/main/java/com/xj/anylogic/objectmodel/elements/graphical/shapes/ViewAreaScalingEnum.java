package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * How the zoom is chosen when a view area is shown.
 */
public enum ViewAreaScalingEnum {
	NONE, SPECIFIED_ZOOM, ZOOM_TO_WIDTH, ZOOM_TO_HEIGHT, ZOOM_TO_FIT, SHRINK_TO_WIDTH, SHRINK_TO_HEIGHT, SHRINK_TO_FIT
}
