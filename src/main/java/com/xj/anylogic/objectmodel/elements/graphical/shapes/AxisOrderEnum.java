package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Which axes of a 3D object file become the screen x, y and the depth, in renderer order.
 */
public enum AxisOrderEnum {
	XYZ, XZY, YXZ, YZX, ZXY, ZYX
}
