/*
 * Holds the plotting rectangle's position, size and three colours as one chart part. Each setter
 * stores its value and calls fire. That call reaches the owning chart's firePartChange only after
 * setChart has given the part an owner; before that, values are stored without any event.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

/**
 * The plotting rectangle of a chart: offsets from the chart's top-left corner (past the legend when
 * it is on that side), size and colours. Fires "Chart Area ..." changes.
 */
public class ChartArea extends AbstractChartPart {
	/**
	 * With the defaults, a 200 by 110 rectangle starts 50 right and 30 down from the chart's
	 * corner, so its far corner is at (250, 140).
	 */
	private double xOffset = 50;
	private double yOffset = 30;
	private double width = 200;
	private double height = 110;
	/**
	 * The colours are boxed Integers, so null can be stored and is passed to fire unchanged.
	 */
	private Integer backgroundColor = 0xFFFFFFFF;
	private Integer borderColor = 0xFF808080;
	private Integer gridColor = 0xFFD3D3D3;

	public double getXOffset() {
		return xOffset;
	}

	public void setXOffset(double xOffset) {
		double old = this.xOffset;
		this.xOffset = xOffset;
		fire("Chart Area X Offset", old, xOffset);
	}

	public double getYOffset() {
		return yOffset;
	}

	public void setYOffset(double yOffset) {
		double old = this.yOffset;
		this.yOffset = yOffset;
		fire("Chart Area Y Offset", old, yOffset);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		// There is no range check, so zero or negative sizes are stored as given.
		double old = this.width;
		this.width = width;
		fire("Chart Area Width", old, width);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		fire("Chart Area Height", old, height);
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Integer backgroundColor) {
		Integer old = this.backgroundColor;
		this.backgroundColor = backgroundColor;
		fire("Chart Area Background Color", old, backgroundColor);
	}

	public Integer getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Integer borderColor) {
		Integer old = this.borderColor;
		this.borderColor = borderColor;
		fire("Chart Area Border Color", old, borderColor);
	}

	public Integer getGridColor() {
		return gridColor;
	}

	public void setGridColor(Integer gridColor) {
		Integer old = this.gridColor;
		this.gridColor = gridColor;
		fire("Chart Area Grid Color", old, gridColor);
	}
}
