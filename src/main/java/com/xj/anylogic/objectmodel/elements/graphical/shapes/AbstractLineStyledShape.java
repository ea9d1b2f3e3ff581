/*
 * Holds the outline settings shared by drawn shapes: line color, width, style and material. Each
 * setter keeps the old value, stores the new one and fires a property change with both. The z
 * coordinate that IShape3D requires comes from the AbstractShape base, not from this class.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;

/**
 * A shape with an outline: line color (ARGB, null for none), width, style, material, and a z
 * coordinate. Fires "Line Color", "Line Width", "Line Style", "Line Material".
 */
public abstract class AbstractLineStyledShape extends AbstractShape implements IShape3D {
	/**
	 * Boxed, so null can be stored to mean no outline.
	 */
	private Integer lineColor = 0xFF000000;
	/**
	 * A new outline is 1 wide and solid, and its material starts as null.
	 */
	private double lineWidth = 1;
	private EnumLineStyle lineStyle = EnumLineStyle.SOLID;
	private MaterialEnum lineMaterial;

	protected AbstractLineStyledShape() {
	}

	protected AbstractLineStyledShape(double x, double y) {
		super(x, y);
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		double old = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("Line Width", old, lineWidth);
	}

	public EnumLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(EnumLineStyle lineStyle) {
		EnumLineStyle old = this.lineStyle;
		this.lineStyle = lineStyle;
		firePropertyChange("Line Style", old, lineStyle);
	}

	public MaterialEnum getLineMaterial() {
		return lineMaterial;
	}

	public void setLineMaterial(MaterialEnum lineMaterial) {
		MaterialEnum old = this.lineMaterial;
		this.lineMaterial = lineMaterial;
		firePropertyChange("Line Material", old, lineMaterial);
	}
}
