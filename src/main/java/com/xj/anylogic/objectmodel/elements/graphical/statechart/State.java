package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * A state of a statechart: a rounded rectangle with its top-left corner at x, y. A state that
 * holds other statechart elements inside its rectangle is composite.
 */
public class State extends BaseState {

	private double width = 100;
	private double height = 40;
	private Integer fillColor;

	public State() {
		getLabel().setX(8);
		getLabel().setY(12);
		setShowLabel(true);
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

	/** The ARGB fill colour, or null for the default one. */
	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}
}
