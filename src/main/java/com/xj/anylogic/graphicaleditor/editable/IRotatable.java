package com.xj.anylogic.graphicaleditor.editable;

/**
 * Contract for items with a single float rotation value.
 */
public interface IRotatable {
	public float getRotation();
	public void setRotation(float rotation);
}
