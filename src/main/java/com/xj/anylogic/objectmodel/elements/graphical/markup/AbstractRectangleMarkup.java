/*
 * Adds the size and rotation of a rectangular area to the area markup base, with each setter
 * firing its event with the old and new value. The defaults give a 100 by 60 rectangle with no
 * rotation.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

/**
 * A rectangular area with its top-left corner at (x, y), turned about that corner. Fires "Width",
 * "Height", "Rotation".
 */
public abstract class AbstractRectangleMarkup extends AbstractAreaMarkup implements IRotatable, IGroupable {
	private double width = 100;
	private double height = 60;
	private float rotation;

	public double getWidth() {
		return width;
	}

	/**
	 * The value is not checked, so zero or negative widths are stored as given.
	 */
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

	@Override
	public Group getGroup() {
		// Only a Group parent counts; any other parent, or no parent, gives null.
		return getParent() instanceof Group ? (Group) getParent() : null;
	}
}
