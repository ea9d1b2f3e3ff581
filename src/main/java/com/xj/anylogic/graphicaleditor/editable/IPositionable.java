package com.xj.anylogic.graphicaleditor.editable;

import org.eclipse.draw2d.geometry.Point;

/**
 * Contract for items with an x, y position that can be set per axis, as a pair of doubles, or as a
 * draw2d Point.
 */
public interface IPositionable {
	public double getX();
	public void setX(double x);
	public double getY();
	public void setY(double y);
	
	public Point getPosition();
	public void setPosition(double x, double y);
	public void setPosition(Point p);
}
