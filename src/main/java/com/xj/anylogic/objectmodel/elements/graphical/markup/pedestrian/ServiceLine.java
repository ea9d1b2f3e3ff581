package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.IOffset;

/**
 * A service along a line from (x, y) to (x + dX, y + dY), passed in one direction or both.
 * Fires "dX", "dY", "Path bidirection".
 */
public class ServiceLine extends AbstractServiceUnit implements IOffset {
	private double dX = 30;
	private double dY;
	private boolean bidirectional;

	public ServiceLine() {
	}

	@Override
	public double getDX() {
		return dX;
	}

	public void setDX(double dX) {
		double old = this.dX;
		this.dX = dX;
		firePropertyChange("dX", old, dX);
	}

	@Override
	public double getDY() {
		return dY;
	}

	public void setDY(double dY) {
		double old = this.dY;
		this.dY = dY;
		firePropertyChange("dY", old, dY);
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public void setBidirectional(boolean bidirectional) {
		boolean old = this.bidirectional;
		this.bidirectional = bidirectional;
		firePropertyChange("Path bidirection", old, bidirectional);
	}
}
