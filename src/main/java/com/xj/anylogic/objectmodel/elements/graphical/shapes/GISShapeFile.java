package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * One shape file layer of a GIS map (its parent): the .shp and .dbf file names, the colors its areas
 * are drawn with (ARGB, null for none) and the dbf column holding the area names. Fires
 * "Shape File Name", "Dbf File Name", "Line Color", "Fill Color", "Name Column Index".
 */
public class GISShapeFile extends AbstractModelElement {
	private String shapeFileName;
	private String dbfFileName;
	private Integer lineColor = 0xFF000000;
	private Integer fillColor;
	private int nameColumnIndex;

	public String getShapeFileName() {
		return shapeFileName;
	}

	public void setShapeFileName(String shapeFileName) {
		String old = this.shapeFileName;
		this.shapeFileName = shapeFileName;
		firePropertyChange("Shape File Name", old, shapeFileName);
	}

	public String getDbfFileName() {
		return dbfFileName;
	}

	public void setDbfFileName(String dbfFileName) {
		String old = this.dbfFileName;
		this.dbfFileName = dbfFileName;
		firePropertyChange("Dbf File Name", old, dbfFileName);
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}

	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public int getNameColumnIndex() {
		return nameColumnIndex;
	}

	public void setNameColumnIndex(int nameColumnIndex) {
		int old = this.nameColumnIndex;
		this.nameColumnIndex = nameColumnIndex;
		firePropertyChange("Name Column Index", old, nameColumnIndex);
	}
}
