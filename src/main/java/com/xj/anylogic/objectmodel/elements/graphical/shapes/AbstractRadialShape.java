package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A filled shape centred at (x, y) with radii "Radius X" and "Radius Y"; a circle ("Circle") is
 * drawn with radius X only.
 */
public abstract class AbstractRadialShape extends AbstractFilledShape {
	private double radiusX = 50;
	private double radiusY = 30;
	private boolean circle;

	protected AbstractRadialShape() {
	}

	protected AbstractRadialShape(double x, double y, double radiusX, double radiusY) {
		super(x, y);
		this.radiusX = radiusX;
		this.radiusY = radiusY;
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

	public void setCircle(boolean circle) {
		boolean old = this.circle;
		this.circle = circle;
		firePropertyChange("Circle", old, circle);
	}
}
