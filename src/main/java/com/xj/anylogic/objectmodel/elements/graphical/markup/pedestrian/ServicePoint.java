package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * A service at a point, where the served agent stands facing the rotation. Fires "Rotation".
 */
public class ServicePoint extends AbstractServiceUnit implements IRotatable {
	private float rotation;

	public ServicePoint() {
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
