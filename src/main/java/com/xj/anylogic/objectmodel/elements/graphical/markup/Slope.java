package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * The slope of an area: from (x, y) in the area's own coordinates it rises either at an angle in
 * the direction angle Z, or by a height difference along (dX, dY). Fires "dX", "dY", "Angle X",
 * "Angle Z", "Slope Type".
 */
public class Slope extends AbstractMarkup {
	private double dX = 50;
	private double dY;
	private float angleX = 10;
	private float angleZ;
	private SlopeTypeEnum type = SlopeTypeEnum.dz;

	public Slope() {
	}

	/** The area owning this slope, or null. */
	public AbstractAreaMarkup getArea() {
		return getParent() instanceof AbstractAreaMarkup ? (AbstractAreaMarkup) getParent() : null;
	}

	public double getDX() {
		return dX;
	}

	public void setDX(double dX) {
		double old = this.dX;
		this.dX = dX;
		firePropertyChange("dX", old, dX);
	}

	public double getDY() {
		return dY;
	}

	public void setDY(double dY) {
		double old = this.dY;
		this.dY = dY;
		firePropertyChange("dY", old, dY);
	}

	/** The angle of rise, in degrees. */
	public float getAngleX() {
		return angleX;
	}

	public void setAngleX(float angleX) {
		float old = this.angleX;
		this.angleX = angleX;
		firePropertyChange("Angle X", old, angleX);
	}

	/** The direction of rise in the plane, in degrees. */
	public float getAngleZ() {
		return angleZ;
	}

	public void setAngleZ(float angleZ) {
		float old = this.angleZ;
		this.angleZ = angleZ;
		firePropertyChange("Angle Z", old, angleZ);
	}

	public SlopeTypeEnum getType() {
		return type;
	}

	public void setType(SlopeTypeEnum type) {
		SlopeTypeEnum old = this.type;
		this.type = type;
		firePropertyChange("Slope Type", old, type);
	}
}
