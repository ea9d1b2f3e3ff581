package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the replacement for the runtime library's charts, written for this project: a chart of data
 * items (one value, title and colour each), with the bar layout shared by the bar and stack charts.
 */
public abstract class DataItemChart extends Chart {
	protected final List<DataItem> items = new ArrayList<>();
	protected Direction direction = Direction.UP;
	protected ScaleType scaleType = ScaleType.AUTO;
	protected double scaleFrom, scaleTo = 100, relativeWidth = 0.8;
	protected GridPosition labelsPosition;

	protected DataItemChart(double x, double y, double width, double height, Color backgroundColor, Color borderColor,
			double areaX, double areaY, double areaWidth, double areaHeight, Color areaBackgroundColor,
			Color areaBorderColor, Color legendTextColor, double legendSize, LegendPlace legendPlace,
			List<DataItem> items, List<String> titles, List<Color> colors) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				addDataItem(items.get(i), titles == null ? null : titles.get(i), colors == null ? null : colors.get(i));
			}
		}
	}

	protected void setBars(Direction direction, ScaleType scaleType, double from, double to, double relativeWidth,
			GridPosition labelsPosition, Color gridColor, Color labelsTextColor) {
		this.direction = direction == null ? Direction.UP : direction;
		this.scaleType = scaleType == null ? ScaleType.AUTO : scaleType;
		this.scaleFrom = from;
		this.scaleTo = to;
		this.relativeWidth = relativeWidth;
		this.labelsPosition = labelsPosition;
		this.gridColor = gridColor;
		this.labelsTextColor = labelsTextColor;
	}

	public void addDataItem(DataItem item, String title, Color color) {
		items.add(item);
		titles.add(title);
		colors.add(color);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		items.clear();
	}

	protected double value(int i) {
		return items.get(i).getValue();
	}

	protected Color color(int i) {
		return colors.get(i) == null ? Color.gray : colors.get(i);
	}

	/**
	 * Draws the value axis for [lo, hi] and, for each segment {slot, from value, to value, item index},
	 * a bar in slot of slots along the category axis, relativeWidth of the slot wide.
	 */
	protected void paintBars(Graphics2D g, Rectangle a, double lo, double hi, int slots, List<double[]> segments) {
		boolean vertical = direction == Direction.UP || direction == Direction.DOWN;
		boolean reversed = direction == Direction.DOWN || direction == Direction.LEFT;
		drawAxis(g, a, vertical, reversed, lo, hi, labelsPosition, Chart::fmt);
		g.clip(a);
		double slot = (vertical ? a.width : a.height) / (double) Math.max(1, slots);
		double bw = slot * Math.max(0, Math.min(1, relativeWidth));
		for (double[] s : segments) {
			double c = (vertical ? a.x : a.y) + slot * s[0] + (slot - bw) / 2;
			double p0 = pos(a, vertical, reversed, lo, hi, Math.max(lo, Math.min(hi, s[1])));
			double p1 = pos(a, vertical, reversed, lo, hi, Math.max(lo, Math.min(hi, s[2])));
			double p = Math.min(p0, p1), len = Math.abs(p1 - p0);
			g.setColor(color((int) s[3]));
			g.fill(vertical ? new Rectangle2D.Double(c, p, bw, len) : new Rectangle2D.Double(p, c, len, bw));
		}
	}
}
