package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

/**
 * Bar settings of a chart: the direction bars grow in and the part of its slot a bar fills (0..1).
 * Fires "Bars ..." changes.
 */
public class Bars extends AbstractChartPart {
	private DirectionEnum direction = DirectionEnum.UP;
	private double relativeWidth = 0.8;

	public DirectionEnum getDirection() {
		return direction;
	}

	public void setDirection(DirectionEnum direction) {
		DirectionEnum old = this.direction;
		this.direction = direction;
		fire("Bars Direction", old, direction);
	}

	public double getRelativeWidth() {
		return relativeWidth;
	}

	public void setRelativeWidth(double relativeWidth) {
		double old = this.relativeWidth;
		this.relativeWidth = relativeWidth;
		fire("Bars Relative Width", old, relativeWidth);
	}
}
