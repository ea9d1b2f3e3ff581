package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A rectangle with rounded corners of the given radius ("Radius").
 */
public class RoundRectangle extends Rectangle {
	private double arcRadius = 10;

	public RoundRectangle() {
	}

	public RoundRectangle(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public double getArcRadius() {
		return arcRadius;
	}

	public void setArcRadius(double arcRadius) {
		double old = this.arcRadius;
		this.arcRadius = arcRadius;
		firePropertyChange("Radius", old, arcRadius);
	}

	/** The property source's accessors for "Radius". */
	public double getRadius() {
		return getArcRadius();
	}

	public void setRadius(double radius) {
		setArcRadius(radius);
	}
}
