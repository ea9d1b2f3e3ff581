package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the runtime library's stack chart, written for this project from its callers: one
 * bar made of the data items' values stacked from zero in item order.
 */
public class StackChart extends DataItemChart {

	/**
	 * owner and ispublic are ignored in this stub, unlike the AnyLogic chart, which keeps its
	 * owner and public flag.
	 */
	public StackChart(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, Direction direction, ScaleType scaleType, double scaleTo, double relativeWidth,
			GridPosition labelsPosition, Color gridColor, Color labelsTextColor,
			List<DataItem> items, List<String> titles, List<Color> colors) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace, items, titles, colors);
		setBars(direction, scaleType, 0, scaleTo, relativeWidth, labelsPosition, gridColor, labelsTextColor);
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		List<double[]> segments = new ArrayList<>();
		double sum = 0;
		for (int i = 0; i < items.size(); i++) {
			double v = Math.max(0, value(i));
			segments.add(new double[] {0, sum, sum + v, i});
			sum += v;
		}
		double hi = scaleType == ScaleType.AUTO ? niceRange(0, sum)[1] : scaleTo;
		paintBars(g, a, 0, hi, 1, segments);
	}
}
