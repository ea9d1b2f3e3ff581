/*
 * Exposes a Frame to the editor as a resizable, non-rotatable item whose position is fixed at the
 * origin. Size reads and writes go straight to the frame's width and height, while the position
 * setters do nothing and the getters report zero. getCenterDelta reports half the current size.
 * Unlike the other editables, it does not extend AbstractEditable and keeps its own frame field.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;

import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableFrame implements IEditable, INotRotatable, IPositionable, IResizable {

	private Frame frame;
	public EditableFrame(Frame frame){
		this.frame = frame;
	}
	@Override
	public Frame getModel() {
		return frame;
	}
	@Override
	public void setModel(AbstractModelElement model) {
		this.frame = (Frame)model;
	}
	/**
	 * getAffectedProperties returns this same shared set on every call: the position and both size
	 * properties.
	 */
	private static final Set<String> affectedProperties = Utilities.createHashSet(
			new String[]{ 
				"x", 
				"y", 
				"Width", 
				"Height"
			});

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}
	@Override
	public Dimension getSize() {
		return new PrecisionDimension(getModel().getWidth(), getModel().getHeight());
	}
	@Override
	public void setSize(Dimension size) {
		frame.setWidth(size.preciseWidth());
		frame.setHeight(size.preciseHeight());
	}
	@Override
	public void setSize(double width, double height) {
		frame.setWidth(width);
		frame.setHeight(height);
	}
	@Override
	public double getHeight() {
		return frame.getHeight();
	}
	@Override
	public void setHeight(double height) {
		frame.setHeight(height);		
	}
	@Override
	public double getWidth() {
		return frame.getWidth();
	}
	@Override
	public void setWidth(double width) {
		frame.setWidth(width);
	}
	
	/**
	 * A reused buffer: each getCenterDelta call overwrites and returns this one array, so an
	 * earlier result changes too. For example, a 200 by 100 frame yields {100.0, 50.0}.
	 */
	private double[] centerDelta = new double[]{0.0,0.0};// center
	@Override
	public double[] getCenterDelta() {
		centerDelta[0] = getModel().getWidth()/2.0;
		centerDelta[1] = getModel().getHeight()/2.0;
		return centerDelta;
	}
	/**
	 * The position is fixed at 0,0, and the setters below discard their argument, so moving the
	 * frame has no effect.
	 */
	@Override
	public double getX() {
		return 0.0;
	}
	@Override
	public void setX(double x) {
	}
	@Override
	public double getY() {
		return 0.0;
	}
	@Override
	public void setY(double y) {
	}
	@Override
	public PrecisionPoint getPosition() {
		return new PrecisionPoint(getX(),getY());
	}
	/**
	 * Passes the point's integer fields; because setX and setY ignore them, the point is dropped.
	 */
	@Override
	public void setPosition(Point position) {
		setPosition(position.x, position.y);
	}
	@Override
	public void setPosition(double x, double y) {
		setX(x);
		setY(y);
	}
}
