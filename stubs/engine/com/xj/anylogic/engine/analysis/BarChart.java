/*
 * Paints one bar per data item from zero, clamped into the scale, to the item's value; an AUTO
 * scale spans the values and zero, widened to round ticks by niceRange.
 */
package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the runtime library's bar chart, written for this project from its callers: one bar
 * per data item from the zero line (kept inside the scale) to the item's value.
 */
public class BarChart extends DataItemChart {

	public BarChart(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, Direction direction, ScaleType scaleType, double scaleFrom, double scaleTo,
			double relativeWidth, GridPosition labelsPosition, Color gridColor, Color labelsTextColor,
			List<DataItem> items, List<String> titles, List<Color> colors) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace, items, titles, colors);
		setBars(direction, scaleType, scaleFrom, scaleTo, relativeWidth, labelsPosition, gridColor, labelsTextColor);
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		double lo = scaleFrom, hi = scaleTo;
		if (scaleType == ScaleType.AUTO) {
			lo = 0;
			hi = 0;
			for (int i = 0; i < items.size(); i++) {
				lo = Math.min(lo, value(i));
				hi = Math.max(hi, value(i));
			}
			double[] r = niceRange(lo, hi);
			lo = r[0];
			hi = r[1];
		}
		double base = Math.max(Math.min(lo, hi), Math.min(Math.max(lo, hi), 0));
		List<double[]> bars = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			bars.add(new double[] {i, base, value(i), i});
		}
		paintBars(g, a, lo, hi, items.size(), bars);
	}
}
