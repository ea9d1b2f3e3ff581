package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A shape with a z coordinate (property "z").
 */
public interface IShape3D {

	double getZ();

	void setZ(double z);
}
