package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

/**
 * The window frame of an agent class or experiment: the area shown at run time. Fires "Width",
 * "Height", "Maximized".
 */
public class Frame extends AbstractGraphicalElement {
	private double width = 1000;
	private double height = 600;
	private boolean maximized;

	/** A frame has no name label. */
	public Frame() {
		setLabel(null);
	}

	public Frame(double x, double y, double width, double height) {
		super(x, y);
		setLabel(null);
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

	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean maximized) {
		boolean old = this.maximized;
		this.maximized = maximized;
		firePropertyChange("Maximized", old, maximized);
	}
}
