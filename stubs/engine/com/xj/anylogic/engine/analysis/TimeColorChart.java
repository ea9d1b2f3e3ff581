package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the runtime library's time colour chart, written for this project from its callers:
 * one horizontal band per data set over a time window; from each sample to the next the band has the
 * colour the colour map gives for the sample's value.
 */
public class TimeColorChart extends Chart {

	/** Maps a sample value to the colour shown for it. */
	public interface ColorMap {
		Color colorFromDouble(double data);
	}

	private final List<DataSet> dataSets = new ArrayList<>();
	private final double relativeWidth;
	private final GridPosition horLabelsPosition;
	private final ColorMap colorMap;

	/**
	 * The owner and ispublic arguments are dropped in this stub, so the chart keeps neither,
	 * unlike the AnyLogic chart, which keeps its owner and public flag.
	 */
	public TimeColorChart(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, double timeWindow, int windowMode, String datePattern, double relativeWidth,
			GridPosition horLabelsPosition, Color gridColor, Color labelsTextColor, List<DataSet> dataSets,
			List<String> titles, ColorMap colorMap) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace);
		setTimeWindow(timeWindow, windowMode, datePattern);
		this.relativeWidth = relativeWidth;
		this.horLabelsPosition = horLabelsPosition;
		this.gridColor = gridColor;
		this.labelsTextColor = labelsTextColor;
		this.colorMap = colorMap;
		if (dataSets != null) {
			for (int i = 0; i < dataSets.size(); i++) {
				addDataSet(dataSets.get(i), titles == null ? null : titles.get(i));
			}
		}
	}

	public void addDataSet(DataSet dataSet, String title) {
		dataSets.add(dataSet);
		titles.add(title);
		colors.add(null);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		dataSets.clear();
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		double[] h = timeRange(bounds(dataSets)[1]);
		drawAxis(g, a, false, false, h[0], h[1], horLabelsPosition, this::timeLabel);
		g.clip(a);
		int n = dataSets.size();
		double row = a.height / (double) Math.max(1, n), bh = row * Math.max(0, Math.min(1, relativeWidth));
		for (int j = 0; j < n; j++) {
			DataSet ds = dataSets.get(j);
			double top = a.y + row * j + (row - bh) / 2;
			for (int i = 0; i < ds.size(); i++) {
				double x0 = pos(a, false, false, h[0], h[1], ds.getX(i));
				double x1 = pos(a, false, false, h[0], h[1], i + 1 < ds.size() ? ds.getX(i + 1) : h[1]);
				Color c = colorMap == null ? null : colorMap.colorFromDouble(ds.getY(i));
				if (c != null && x1 > x0) {
					g.setColor(c);
					g.fill(new Rectangle2D.Double(x0, top, x1 - x0, bh));
				}
			}
		}
	}
}
