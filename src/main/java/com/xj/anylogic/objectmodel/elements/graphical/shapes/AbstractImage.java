/*
 * Gives picture-like shapes a width, a height and a rotation, and each fires a property change
 * when set. A new image is 100 by 100 unless the four-argument constructor supplies a size.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * A picture-like shape: a box of "Width" x "Height" from its top-left corner, turned about that
 * corner ("Rotation").
 */
public abstract class AbstractImage extends AbstractShape implements IRotatable {
	private double width = 100;
	private double height = 100;
	private float rotation;

	protected AbstractImage() {
	}

	protected AbstractImage(double x, double y, double width, double height) {
		super(x, y);
		// The fields are assigned directly here, so building with a size fires no Width or Height
		// change.
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		float old = this.rotation;
		this.rotation = rotation;
		firePropertyChange("Rotation", old, rotation);
	}
}
