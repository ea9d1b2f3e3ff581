package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * The scale ruler of a class: a line of the given length (in pixels) from (x, y) that stands
 * either for a model length in length units, or for a number of pixels per unit ("Scale").
 * Fires "Length", "Length Units", "Length Model", "Scale", "Type", "Rotation".
 */
public class Scale extends AbstractMarkup implements IRotatable {
	private double length = 100;
	private LengthUnitsEnum lengthUnits = LengthUnitsEnum.METER;
	private double modelLength = 10;
	private double scale = 10;
	private RulerScaleTypeEnum scaleType = RulerScaleTypeEnum.BASED_ON_LENGTH;
	private float rotation;

	public Scale() {
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		double old = this.length;
		this.length = length;
		firePropertyChange("Length", old, length);
	}

	public LengthUnitsEnum getLengthUnits() {
		return lengthUnits;
	}

	public void setLengthUnits(LengthUnitsEnum lengthUnits) {
		LengthUnitsEnum old = this.lengthUnits;
		this.lengthUnits = lengthUnits;
		firePropertyChange("Length Units", old, lengthUnits);
	}

	public double getModelLength() {
		return modelLength;
	}

	public void setModelLength(double modelLength) {
		double old = this.modelLength;
		this.modelLength = modelLength;
		firePropertyChange("Length Model", old, modelLength);
	}

	/** Pixels per length unit. */
	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		double old = this.scale;
		this.scale = scale;
		firePropertyChange("Scale", old, scale);
	}

	public RulerScaleTypeEnum getScaleType() {
		return scaleType;
	}

	public void setScaleType(RulerScaleTypeEnum scaleType) {
		RulerScaleTypeEnum old = this.scaleType;
		this.scaleType = scaleType;
		firePropertyChange("Type", old, scaleType);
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
	protected String propertyKey(String id) {
		return "Type".equals(id) ? "ScaleType" : super.propertyKey(id);
	}
}
