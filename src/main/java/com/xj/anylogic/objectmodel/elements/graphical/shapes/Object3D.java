package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.IRotatable;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D object read from a file ("File Name", relative to the model folder), drawn at a "Scale" with
 * an "Axis Order" and its colors replaced per the color table. Fires also "Rotation" and
 * "3D Object Color Table".
 */
public class Object3D extends AbstractShape implements IRotatable, IElement3D, IShape3D {
	private static final String COLOR_TABLE = "3D Object Color Table";
	private String fileName = "";
	private float scale = 1;
	private AxisOrderEnum axisOrder = AxisOrderEnum.XYZ;
	private float rotation;
	private List<Object3DColorMapping> colorTable = new ArrayList<>();

	public Object3D() {
	}

	public Object3D(double x, double y) {
		super(x, y);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object3D copy = (Object3D) super.clone();
		copy.colorTable = new ArrayList<>(colorTable);
		return copy;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		String old = this.fileName;
		this.fileName = fileName;
		firePropertyChange("File Name", old, fileName);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		float old = this.scale;
		this.scale = scale;
		firePropertyChange("Scale", old, scale);
	}

	public AxisOrderEnum getAxisOrder() {
		return axisOrder;
	}

	public void setAxisOrder(AxisOrderEnum axisOrder) {
		AxisOrderEnum old = this.axisOrder;
		this.axisOrder = axisOrder;
		firePropertyChange("Axis Order", old, axisOrder);
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(float rotation) {
		float old = this.rotation;
		this.rotation = rotation;
		firePropertyChange("Rotation", old, rotation);
	}

	/** The color table, in order; a copy, or null when there is none (the figure then reads the file as it is). */
	public List<Object3DColorMapping> getColorTable() {
		return colorTable.isEmpty() ? null : new ArrayList<>(colorTable);
	}

	public void setColorTable(List<Object3DColorMapping> colorTable) {
		List<Object3DColorMapping> old = getColorTable();
		this.colorTable = colorTable == null ? new ArrayList<>() : new ArrayList<>(colorTable);
		firePropertyChange(COLOR_TABLE, old, getColorTable());
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if (COLOR_TABLE.equals(id))
			setColorTable((List<Object3DColorMapping>) value);
		else
			super.setPropertyValue(id, value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return COLOR_TABLE.equals(id) ? getColorTable() : super.getPropertyValue(id);
	}
}
