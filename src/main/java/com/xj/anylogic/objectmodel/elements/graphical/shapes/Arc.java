/*
 * An arc shape that adds a start angle and a sweep angle to the radial shape. Each setter fires a
 * change with the old and new values.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * An elliptic arc centred at its position, from "Start Angle" sweeping "Angle" degrees.
 */
public class Arc extends AbstractRadialShape {
	private double startAngle;
	/**
	 * With the defaults, an arc starts at 0 and sweeps 90, so it spans 0 to 90.
	 */
	private double angle = 90;

	public Arc() {
	}

	public Arc(double x, double y, double radiusX, double radiusY) {
		super(x, y, radiusX, radiusY);
	}

	public double getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(double startAngle) {
		double old = this.startAngle;
		this.startAngle = startAngle;
		firePropertyChange("Start Angle", old, startAngle);
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		double old = this.angle;
		this.angle = angle;
		firePropertyChange("Angle", old, angle);
	}
}
