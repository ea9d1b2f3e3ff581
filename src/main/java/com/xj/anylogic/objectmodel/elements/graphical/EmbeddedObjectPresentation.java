package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;

/**
 * Where and how turned ("Rotation") the presentation of an embedded object's class is drawn in the
 * embedding class.
 */
public class EmbeddedObjectPresentation extends AbstractShape implements IRotatable {
	private EmbeddedObject owner;
	private float rotation;

	public EmbeddedObjectPresentation() {
		setShowLabel(true);
	}

	/** The embedded object whose class is presented. */
	public EmbeddedObject getOwner() {
		return owner;
	}

	public void setOwner(EmbeddedObject owner) {
		this.owner = owner;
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
