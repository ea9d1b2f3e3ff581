package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * A rectangle with its top-left corner at (x, y), turned about that corner. Fires "Width", "Height".
 */
public class Rectangle extends AbstractFilledShape {
	private double width = 100;
	private double height = 60;

	public Rectangle() {
	}

	public Rectangle(double x, double y, double width, double height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}
}
