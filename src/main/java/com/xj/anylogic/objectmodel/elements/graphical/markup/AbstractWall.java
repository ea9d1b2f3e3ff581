package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Base of walls: a line of some width standing from height z up by zHeight, optionally filled.
 * Fires "Z", "Z Height", "Wall Filling Type".
 */
public abstract class AbstractWall extends AbstractGroundLineElement {
	private double z;
	private double zHeight = 30;
	private WallFillingTypeEnum fillingType = WallFillingTypeEnum.NO_FILL;

	protected AbstractWall() {
		setFireEnabled(false);
		setLineColor(0xFF404040);
		setLineWidth(2);
		setFireEnabled(true);
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		double old = this.z;
		this.z = z;
		firePropertyChange("Z", old, z);
	}

	public double getZHeight() {
		return zHeight;
	}

	public void setZHeight(double zHeight) {
		double old = this.zHeight;
		this.zHeight = zHeight;
		firePropertyChange("Z Height", old, zHeight);
	}

	public WallFillingTypeEnum getFillingType() {
		return fillingType;
	}

	public void setFillingType(WallFillingTypeEnum fillingType) {
		WallFillingTypeEnum old = this.fillingType;
		this.fillingType = fillingType;
		firePropertyChange("Wall Filling Type", old, fillingType);
	}
}
