/*
 * Adds a fill and a rotation to outlined shapes: a fill color, a fill material and a rotation
 * angle. Each setter fires a property change carrying the old and new values. The constructor that
 * takes a position passes it straight up to the line-styled base.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.IFillableStatic;
import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * An outlined shape that also has a fill (color or material) and its own rotation. Fires
 * "Fill Color", "Fill Material", "Rotation".
 */
public abstract class AbstractFilledShape extends AbstractLineStyledShape implements IFillableStatic, IRotatable {
	/**
	 * A boxed ARGB value, so null can be stored. Every filled shape starts with this same color.
	 */
	private Integer fillColor = 0xFFC0C0C0;
	/**
	 * It has no initializer, so the fill material starts as null.
	 */
	private MaterialEnum fillMaterial;
	private float rotation;

	protected AbstractFilledShape() {
	}

	protected AbstractFilledShape(double x, double y) {
		super(x, y);
	}

	@Override
	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public MaterialEnum getFillMaterial() {
		return fillMaterial;
	}

	public void setFillMaterial(MaterialEnum fillMaterial) {
		MaterialEnum old = this.fillMaterial;
		this.fillMaterial = fillMaterial;
		firePropertyChange("Fill Material", old, fillMaterial);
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
