/*
 * Models a geographic map shape: its box size, its map scale, the latitude and longitude of its
 * centre, three colors, and an ordered list of shape-file layers that it owns as their parent. The
 * scalar setters fire a property change with old and new values, and adding or removing a layer
 * fires its own event. Callers get a copy of the layer list, so layers are changed through
 * addShapeFile and removeShapeFile. Cloning also clones each layer and reparents it to the new
 * map.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * A geographic map of "Width" x "Height" centred at ("Latitude", "Longitude") at a map "Scale",
 * drawn from its shape files. Fires "Fill Color", "Line Color", "Border Color",
 * "Shape File Added", "Shape File Removed".
 */
public class GISMap extends AbstractShape {
	private double width = 400;
	private double height = 300;
	private long scale = 10000000;
	private double latitude;
	private double longitude;
	private Integer fillColor = 0xFFE0F0FF;
	private Integer lineColor = 0xFF000000;
	private Integer borderColor = 0xFF808080;
	private List<GISShapeFile> shapeFiles = new ArrayList<>();

	public GISMap() {
	}

	public GISMap(double x, double y) {
		super(x, y);
	}

	/** A map showing the given shape file. */
	public GISMap(String shapeFileName) {
		// Adds the layer through addShapeFile, so its parent is set and a Shape File Added event
		// fires even during construction.
		GISShapeFile file = new GISShapeFile();
		file.setShapeFileName(shapeFileName);
		addShapeFile(file);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		GISMap copy = (GISMap) super.clone();
		// super.clone copies the list reference, so the copy needs its own list. Each layer is
		// also cloned and reparented; otherwise both maps would share layers whose parent is the
		// original.
		copy.shapeFiles = new ArrayList<>();
		for (GISShapeFile file : shapeFiles) {
			GISShapeFile c = (GISShapeFile) file.clone();
			c.setParent(copy);
			copy.shapeFiles.add(c);
		}
		return copy;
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

	public long getScale() {
		return scale;
	}

	public void setScale(long scale) {
		long old = this.scale;
		this.scale = scale;
		firePropertyChange("Scale", old, scale);
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		double old = this.latitude;
		this.latitude = latitude;
		firePropertyChange("Latitude", old, latitude);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		double old = this.longitude;
		this.longitude = longitude;
		firePropertyChange("Longitude", old, longitude);
	}

	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}

	public Integer getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Integer borderColor) {
		Integer old = this.borderColor;
		this.borderColor = borderColor;
		firePropertyChange("Border Color", old, borderColor);
	}

	/** The shape files, drawn in order; a copy. */
	public List<GISShapeFile> getShapeFiles() {
		// Adding to or removing from the returned list leaves the map unchanged.
		return new ArrayList<>(shapeFiles);
	}

	public void addShapeFile(GISShapeFile file) {
		// Duplicates are not checked, so adding the same layer twice lists it twice.
		shapeFiles.add(file);
		file.setParent(this);
		// The event's old value is null and its new value is the added file.
		firePropertyChange("Shape File Added", null, file);
	}

	public void removeShapeFile(GISShapeFile file) {
		// Only a layer actually in the list fires an event, and List.remove drops just its first
		// occurrence. The removed layer's parent is not cleared here.
		if (shapeFiles.remove(file))
			firePropertyChange("Shape File Removed", file, null);
	}
}
