/*
 * A straight segment whose two offset setters each fire a change event, "dX" or "dY", with the old
 * and new values.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes.lines;

import com.xj.anylogic.objectmodel.elements.graphical.IOffset;

/**
 * A straight segment from its position to the position plus ("dX", "dY").
 */
public class Line extends BaseLine implements IOffset {
	/**
	 * By default dx is 50 and dy is 0, a horizontal segment 50 long. The four-argument constructor
	 * sets both offsets directly without firing events.
	 */
	private double dx = 50;
	private double dy;

	public Line() {
	}

	public Line(double x, double y, double dx, double dy) {
		super(x, y);
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public double getDX() {
		return dx;
	}

	public void setDX(double dx) {
		double old = this.dx;
		this.dx = dx;
		firePropertyChange("dX", old, dx);
	}

	@Override
	public double getDY() {
		return dy;
	}

	public void setDY(double dy) {
		double old = this.dy;
		this.dy = dy;
		firePropertyChange("dY", old, dy);
	}
}
