package com.xj.anylogic.objectmodel.elements.graphical;

/**
 * An element with its own rotation in degrees (property "Rotation").
 */
public interface IRotatable {

	float getRotation();

	void setRotation(float rotation);
}
