package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A single point of color ("Color", ARGB) that keeps its screen size at any zoom.
 */
public class Pixel extends AbstractShape {
	private Integer color = 0xFF000000;

	public Pixel() {
	}

	public Pixel(double x, double y) {
		super(x, y);
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}
}
