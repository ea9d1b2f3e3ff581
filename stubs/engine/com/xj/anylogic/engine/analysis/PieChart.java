package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * Replacement for the runtime library's pie chart, written for this project from its callers: one
 * sector per data item, sized by its share of the total, clockwise from the top.
 */
public class PieChart extends DataItemChart {

	public PieChart(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, List<DataItem> items, List<String> titles, List<Color> colors) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace, items, titles, colors);
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		double total = 0;
		for (int i = 0; i < items.size(); i++) {
			total += Math.max(0, value(i));
		}
		if (total <= 0) {
			return;
		}
		double d = Math.min(a.width, a.height) - 4, start = 90;
		double cx = a.getCenterX() - d / 2, cy = a.getCenterY() - d / 2;
		for (int i = 0; i < items.size(); i++) {
			double extent = -360 * Math.max(0, value(i)) / total;
			g.setColor(color(i));
			g.fill(new Arc2D.Double(cx, cy, d, d, start, extent, Arc2D.PIE));
			start += extent;
		}
	}
}
