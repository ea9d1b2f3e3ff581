package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;

/**
 * A ground element drawn with a line: its color (ARGB, null for none), width and material. Fires
 * "Line Color", "Line Width", "Line Material".
 */
public abstract class AbstractGroundLineElement extends AbstractGroundElement {
	private Integer lineColor = 0xFF808080;
	private double lineWidth = 1;
	private MaterialEnum lineMaterial;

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

	public MaterialEnum getLineMaterial() {
		return lineMaterial;
	}

	public void setLineMaterial(MaterialEnum lineMaterial) {
		MaterialEnum old = this.lineMaterial;
		this.lineMaterial = lineMaterial;
		firePropertyChange("Line Material", old, lineMaterial);
	}
}
