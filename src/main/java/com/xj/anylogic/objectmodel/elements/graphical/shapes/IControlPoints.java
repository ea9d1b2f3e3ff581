package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A point-based shape whose every other point pair may act as curve control points.
 */
public interface IControlPoints {

	boolean isControlPoints();

	void setControlPoints(boolean controlPoints);
}
