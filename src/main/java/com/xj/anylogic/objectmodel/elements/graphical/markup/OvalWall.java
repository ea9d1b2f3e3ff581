/*
 * Stores the ellipse of an oval wall on top of the wall base's height, line and filling. Each
 * setter only stores its value and fires its event, and the defaults give radii of 50 and 30 with
 * no rotation.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

/**
 * An elliptic wall centred at (x, y); a circle uses radius X for both radii. Fires "Radius X",
 * "Radius Y", "Circle", "Rotation".
 */
public class OvalWall extends AbstractWall implements IRotatable {
	private double radiusX = 50;
	private double radiusY = 30;
	private boolean circle;
	private float rotation;

	public OvalWall() {
	}

	public double getRadiusX() {
		return radiusX;
	}

	public void setRadiusX(double radiusX) {
		double old = this.radiusX;
		this.radiusX = radiusX;
		firePropertyChange("Radius X", old, radiusX);
	}

	public double getRadiusY() {
		return radiusY;
	}

	public void setRadiusY(double radiusY) {
		double old = this.radiusY;
		this.radiusY = radiusY;
		firePropertyChange("Radius Y", old, radiusY);
	}

	public boolean isCircle() {
		return circle;
	}

	/**
	 * Only the flag changes and radius Y keeps its value, so clearing the flag brings back the
	 * earlier ellipse.
	 */
	public void setCircle(boolean circle) {
		boolean old = this.circle;
		this.circle = circle;
		firePropertyChange("Circle", old, circle);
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
