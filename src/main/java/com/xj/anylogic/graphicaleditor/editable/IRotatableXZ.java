package com.xj.anylogic.graphicaleditor.editable;

/**
 * Contract for items with two separate float rotation values, named X and Z.
 */
public interface IRotatableXZ {
	public float getRotationX();
	public void setRotationX(float rotationX);
	
	public float getRotationZ();
	public void setRotationZ(float rotationZ);
}
