package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * An ellipse (or circle) centred at its position.
 */
public class Oval extends AbstractRadialShape {

	public Oval() {
	}

	public Oval(double x, double y, double radiusX, double radiusY) {
		super(x, y, radiusX, radiusY);
	}
}
