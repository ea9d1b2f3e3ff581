/*
 * Describes a counting line from (x, y) to (x + dX, y + dY), stored as an offset pair through
 * IOffset, together with the direction of crossing to count and its line color. Each setter stores
 * its value and then fires a change event with the old and new values.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.IOffset;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;

/**
 * A line from (x, y) to (x + dX, y + dY) counting the pedestrians crossing it in the given
 * direction. Fires "dX", "dY", "FlowStatistics Direction", "Line Color".
 */
public class FlowStatistics extends AbstractMarkup implements IOffset {
	/**
	 * With these defaults, dX = 50 and dY = 0, a new line runs horizontally from (x, y) to (x +
	 * 50, y).
	 */
	private double dX = 50;
	private double dY;
	/**
	 * The default both counts crossings either way, while left or right counts only one side's
	 * crossings.
	 */
	private FlowStatisticsDirectionEnum direction = FlowStatisticsDirectionEnum.both;
	private Integer lineColor = 0xFF0000FF;

	public FlowStatistics() {
	}

	/**
	 * IOffset requires only the getters; setDX and setDY belong to this class alone.
	 */
	@Override
	public double getDX() {
		return dX;
	}

	public void setDX(double dX) {
		double old = this.dX;
		this.dX = dX;
		firePropertyChange("dX", old, dX);
	}

	@Override
	public double getDY() {
		return dY;
	}

	public void setDY(double dY) {
		double old = this.dY;
		this.dY = dY;
		firePropertyChange("dY", old, dY);
	}

	public FlowStatisticsDirectionEnum getDirection() {
		return direction;
	}

	public void setDirection(FlowStatisticsDirectionEnum direction) {
		FlowStatisticsDirectionEnum old = this.direction;
		this.direction = direction;
		firePropertyChange("FlowStatistics Direction", old, direction);
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}
}
