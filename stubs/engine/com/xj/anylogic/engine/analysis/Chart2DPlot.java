/*
 * Keeps each data set with its appearance, title and legend colour in parallel lists, filled by
 * the constructor or addDataSet and emptied together by removeAll. paintArea takes the scales from
 * the subclass's horRange and verRange, draws both axes, clips to the area, then for each data set
 * joins its points, mapped by pos, into one path (a step goes across, then up or down) and marks
 * each point; the path is stroked only when drawLine is set.
 */
package com.xj.anylogic.engine.analysis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the runtime library's 2D plot base, written for this project from its callers: data
 * sets drawn as lines (linear or step) and point marks over a horizontal and a vertical scale.
 */
public abstract class Chart2DPlot extends Chart {

	/** How consecutive points are joined. */
	public enum Interpolation { LINEAR, STEP }

	/** Mark drawn at each point. */
	public enum PointStyle { NONE, SQUARE, CIRCLE, TRIANGLE }

	/** How one data set is drawn. */
	public static class Appearance {
		final Color color;
		final boolean drawLine;
		final Interpolation interpolation;
		final double lineWidth;
		final PointStyle pointStyle;

		public Appearance(Color color, boolean drawLine, Interpolation interpolation, double lineWidth, PointStyle pointStyle) {
			this.color = color;
			this.drawLine = drawLine;
			this.interpolation = interpolation;
			this.lineWidth = lineWidth;
			this.pointStyle = pointStyle;
		}
	}

	protected final List<DataSet> dataSets = new ArrayList<>();
	protected final List<Appearance> appearances = new ArrayList<>();
	protected GridPosition horLabelsPosition, verLabelsPosition;

	protected Chart2DPlot(double x, double y, double width, double height, Color backgroundColor, Color borderColor,
			double areaX, double areaY, double areaWidth, double areaHeight, Color areaBackgroundColor,
			Color areaBorderColor, Color legendTextColor, double legendSize, LegendPlace legendPlace,
			GridPosition horLabelsPosition, GridPosition verLabelsPosition, Color gridColor, Color labelsTextColor,
			List<DataSet> dataSets, List<String> titles, List<Appearance> appearances) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace);
		this.horLabelsPosition = horLabelsPosition;
		this.verLabelsPosition = verLabelsPosition;
		this.gridColor = gridColor;
		this.labelsTextColor = labelsTextColor;
		if (dataSets != null) {
			for (int i = 0; i < dataSets.size(); i++) {
				add(dataSets.get(i), titles == null ? null : titles.get(i), appearances.get(i));
			}
		}
	}

	public void addDataSet(DataSet dataSet, String title, Color color, boolean drawLine, Interpolation interpolation,
			double lineWidth, PointStyle pointStyle) {
		add(dataSet, title, new Appearance(color, drawLine, interpolation, lineWidth, pointStyle));
	}

	private void add(DataSet dataSet, String title, Appearance appearance) {
		dataSets.add(dataSet);
		appearances.add(appearance);
		titles.add(title);
		colors.add(appearance.color);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		dataSets.clear();
		appearances.clear();
	}

	/** {from, to} of the horizontal and the vertical scale. */
	protected abstract double[] horRange();

	protected abstract double[] verRange();

	protected String horLabel(double v) {
		return fmt(v);
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		double[] h = horRange(), v = verRange();
		drawAxis(g, a, false, false, h[0], h[1], horLabelsPosition, this::horLabel);
		drawAxis(g, a, true, false, v[0], v[1], verLabelsPosition, Chart::fmt);
		g.clip(a);
		for (int k = 0; k < dataSets.size(); k++) {
			DataSet ds = dataSets.get(k);
			Appearance ap = appearances.get(k);
			g.setColor(ap.color == null ? Color.gray : ap.color);
			g.setStroke(new BasicStroke((float) Math.max(0.5, ap.lineWidth), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			Path2D.Double line = new Path2D.Double();
			double px = 0, py = 0;
			for (int i = 0; i < ds.size(); i++) {
				double sx = pos(a, false, false, h[0], h[1], ds.getX(i)), sy = pos(a, true, false, v[0], v[1], ds.getY(i));
				if (i == 0) {
					line.moveTo(sx, sy);
				} else if (ap.interpolation == Interpolation.STEP) {
					line.lineTo(sx, py);
					line.lineTo(sx, sy);
				} else {
					line.lineTo(sx, sy);
				}
				px = sx;
				py = sy;
				paintPoint(g, ap.pointStyle, px, py);
			}
			if (ap.drawLine) {
				g.draw(line);
			}
		}
	}

	private static void paintPoint(Graphics2D g, PointStyle style, double x, double y) {
		if (style == PointStyle.SQUARE) {
			g.fill(new Rectangle2D.Double(x - 2.5, y - 2.5, 5, 5));
		} else if (style == PointStyle.CIRCLE) {
			g.fill(new Ellipse2D.Double(x - 3, y - 3, 6, 6));
		} else if (style == PointStyle.TRIANGLE) {
			Path2D.Double t = new Path2D.Double();
			t.moveTo(x, y - 3.5);
			t.lineTo(x + 3.5, y + 2.5);
			t.lineTo(x - 3.5, y + 2.5);
			t.closePath();
			g.fill(t);
		}
	}
}
