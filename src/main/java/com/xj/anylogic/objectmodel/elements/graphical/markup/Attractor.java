package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * An attractor: a point in an attractable element, relative to that element's position, that
 * agents head for, facing the attractor's rotation. Fires "Rotation".
 */
public class Attractor extends AbstractMarkup implements IRotatable {
	private float rotation;

	public Attractor() {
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
