/*
 * Stores a view area's size, title, zoom, alignment and scaling mode, each with a setter that
 * fires a named change carrying the old and new values. The property-id accessors are overridden
 * for "View Area Scaling" only, routing it to areaScaling; every other id goes to the inherited
 * lookup.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

/**
 * A named region of the diagram the user can jump to. Fires "Width", "Height", "Title", "Zoom",
 * "Align To", "View Area Scaling".
 */
public class ViewArea extends AbstractGraphicalElement {
	private double width = 800;
	private double height = 600;
	private String title = "";
	/**
	 * Defaults to 1. setZoom stores any value unchanged, including zero or negatives, with no
	 * range check.
	 */
	private double zoom = 1;
	private ViewAreaAlignmentEnum alignTo = ViewAreaAlignmentEnum.TOP_LEFT;
	private ViewAreaScalingEnum areaScaling = ViewAreaScalingEnum.NONE;

	public ViewArea() {
	}

	public ViewArea(double x, double y) {
		super(x, y);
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String old = this.title;
		this.title = title;
		firePropertyChange("Title", old, title);
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		double old = this.zoom;
		this.zoom = zoom;
		firePropertyChange("Zoom", old, zoom);
	}

	public ViewAreaAlignmentEnum getAlignTo() {
		return alignTo;
	}

	public void setAlignTo(ViewAreaAlignmentEnum alignTo) {
		ViewAreaAlignmentEnum old = this.alignTo;
		this.alignTo = alignTo;
		firePropertyChange("Align To", old, alignTo);
	}

	public ViewAreaScalingEnum getAreaScaling() {
		return areaScaling;
	}

	public void setAreaScaling(ViewAreaScalingEnum areaScaling) {
		ViewAreaScalingEnum old = this.areaScaling;
		this.areaScaling = areaScaling;
		firePropertyChange("View Area Scaling", old, areaScaling);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		// A value that is not a ViewAreaScalingEnum makes this cast throw ClassCastException,
		// while null passes through to setAreaScaling and is stored.
		if ("View Area Scaling".equals(id))
			setAreaScaling((ViewAreaScalingEnum) value);
		else
			super.setPropertyValue(id, value);
	}

	@Override
	public Object getPropertyValue(String id) {
		// Reads the field directly for this id, mirroring setPropertyValue; other ids, "Zoom" and
		// "Align To" included, are left to the superclass.
		return "View Area Scaling".equals(id) ? areaScaling : super.getPropertyValue(id);
	}
}
