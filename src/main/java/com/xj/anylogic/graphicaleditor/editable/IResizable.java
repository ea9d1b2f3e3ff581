package com.xj.anylogic.graphicaleditor.editable;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Contract for items with a width and height that can be set one at a time or together, which also
 * report a center offset through ICenterable.
 */
public interface IResizable extends ICenterable{
	public Dimension getSize();
	public void setSize(Dimension size);
	public void setSize(double width, double height);
	public double getWidth();
	public void setWidth(double width);
	public double getHeight();
	public void setHeight(double height);
}
