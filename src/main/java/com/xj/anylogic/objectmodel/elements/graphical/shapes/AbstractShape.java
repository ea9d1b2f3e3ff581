package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;

/**
 * Base of the presentation shapes; a shape may belong to a Group (its parent then). Keeps the z
 * coordinate ("z") for the subclasses that implement IShape3D.
 */
public abstract class AbstractShape extends AbstractAnimationLayerElement implements IGroupable {
	private double z;

	protected AbstractShape() {
	}

	protected AbstractShape(double x, double y) {
		super(x, y);
	}

	@Override
	public Group getGroup() {
		return getParent() instanceof Group ? (Group) getParent() : null;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		double old = this.z;
		this.z = z;
		firePropertyChange("z", old, z);
	}
}
