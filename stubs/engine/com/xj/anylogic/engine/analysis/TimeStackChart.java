package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Replacement for the runtime library's time stack chart, written for this project from its callers:
 * data sets stacked as areas over a time window. A set's value at a time is its latest sample at or
 * before that time (zero before its first sample).
 */
public class TimeStackChart extends Chart {
	private final List<DataSet> dataSets = new ArrayList<>();
	private final ScaleType verScaleType;
	private final double verTo;
	private final GridPosition horLabelsPosition, verLabelsPosition;

	/**
	 * The owner and ispublic arguments are dropped in this stub, so the chart keeps neither,
	 * unlike the AnyLogic chart, which keeps its owner and public flag.
	 */
	public TimeStackChart(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, double timeWindow, int windowMode, String datePattern, ScaleType verScaleType,
			double verTo, GridPosition horLabelsPosition, GridPosition verLabelsPosition, Color gridColor,
			Color labelsTextColor, List<DataSet> dataSets, List<String> titles, List<Color> colors) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace);
		setTimeWindow(timeWindow, windowMode, datePattern);
		this.verScaleType = verScaleType;
		this.verTo = verTo;
		this.horLabelsPosition = horLabelsPosition;
		this.verLabelsPosition = verLabelsPosition;
		this.gridColor = gridColor;
		this.labelsTextColor = labelsTextColor;
		if (dataSets != null) {
			for (int i = 0; i < dataSets.size(); i++) {
				addDataSet(dataSets.get(i), titles == null ? null : titles.get(i), colors == null ? null : colors.get(i));
			}
		}
	}

	public void addDataSet(DataSet dataSet, String title, Color color) {
		dataSets.add(dataSet);
		titles.add(title);
		colors.add(color);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		dataSets.clear();
	}

	private static double valueAt(DataSet ds, double t) {
		double v = 0;
		for (int i = 0; i < ds.size() && ds.getX(i) <= t; i++) {
			v = ds.getY(i);
		}
		return v;
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		TreeSet<Double> times = new TreeSet<>();
		for (DataSet ds : dataSets) {
			for (int i = 0; i < ds.size(); i++) {
				times.add(ds.getX(i));
			}
		}
		double[] t = times.stream().mapToDouble(Double::doubleValue).toArray();
		double[][] top = new double[dataSets.size()][t.length];
		double max = 0;
		for (int k = 0; k < t.length; k++) {
			double sum = 0;
			for (int j = 0; j < dataSets.size(); j++) {
				sum += Math.max(0, valueAt(dataSets.get(j), t[k]));
				top[j][k] = sum;
			}
			max = Math.max(max, sum);
		}
		double[] h = timeRange(t.length == 0 ? 0 : t[t.length - 1]);
		double hi = verScaleType == ScaleType.FIXED ? verTo : niceRange(0, max)[1];
		drawAxis(g, a, false, false, h[0], h[1], horLabelsPosition, this::timeLabel);
		drawAxis(g, a, true, false, 0, hi, verLabelsPosition, Chart::fmt);
		g.clip(a);
		for (int j = 0; j < dataSets.size(); j++) {
			Path2D.Double p = new Path2D.Double();
			for (int k = 0; k < t.length; k++) {
				double sx = pos(a, false, false, h[0], h[1], t[k]), sy = pos(a, true, false, 0, hi, top[j][k]);
				if (k == 0) {
					p.moveTo(sx, sy);
				} else {
					p.lineTo(sx, sy);
				}
			}
			for (int k = t.length - 1; k >= 0; k--) {
				p.lineTo(pos(a, false, false, h[0], h[1], t[k]), pos(a, true, false, 0, hi, j == 0 ? 0 : top[j - 1][k]));
			}
			if (t.length > 0) {
				p.closePath();
				g.setColor(colors.get(j) == null ? Color.gray : colors.get(j));
				g.fill(p);
			}
		}
	}
}
