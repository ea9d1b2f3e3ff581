/*
 * Supplies AttractorHandle with fixed values for this handle: a radius of 19 that does not follow
 * zoom, a height of -7, and a rotation 90 degrees past the editable's own.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;

import org.eclipse.draw2d.geometry.Point;

public class ServicePointHandle extends AttractorHandle {
	public ServicePointHandle(IEditable editable) {
		super(editable);
	}

	public Point getPosition() {
		return super.getPosition();
	}

	protected double getRadius()
	{
		return 12.0D * 1.0D + 7.0D;
	}

	protected double getHeight() {
		return -7.0D;
	}

	protected float getRotation() {
		return 90.0F + ((IRotatable)this.editable).getRotation();
	}
}
