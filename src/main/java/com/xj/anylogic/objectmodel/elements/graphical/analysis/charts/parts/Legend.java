package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts;

/**
 * The legend strip of a chart: the side it takes, its thickness and its text colour. Fires
 * "Legend ..." changes.
 */
public class Legend extends AbstractChartPart {
	private PlaceEnum place = PlaceEnum.SOUTH;
	private double size = 30;
	private Integer textColor = 0xFF404040;

	public PlaceEnum getPlace() {
		return place;
	}

	public void setPlace(PlaceEnum place) {
		PlaceEnum old = this.place;
		this.place = place;
		fire("Legend Place", old, place);
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		double old = this.size;
		this.size = size;
		fire("Legend Size", old, size);
	}

	public Integer getTextColor() {
		return textColor;
	}

	public void setTextColor(Integer textColor) {
		Integer old = this.textColor;
		this.textColor = textColor;
		fire("Legend Text Color", old, textColor);
	}
}
