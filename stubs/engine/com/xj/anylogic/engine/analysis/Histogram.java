/*
 * Keeps each histogram data with its appearance, title and legend colour (the PDF colour) in
 * parallel lists. paintArea scans the data: the horizontal range runs from the smallest layout
 * start to the largest last-interval end, and the vertical top is the largest PDF value, at least
 * 1 when showCDF is set, rounded by niceRange. For each histogram it then fills one bar per
 * interval, coloured low or high when the interval lies wholly below or above the percentile cuts,
 * sums the PDF into the CDF path and draws the mean line.
 */
package com.xj.anylogic.engine.analysis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the runtime library's histogram chart, written for this project from its callers:
 * for each histogram data, one bar per interval as high as the interval's share of the samples
 * (intervals below the low or above the high percentile in their own colours), the cumulative line
 * and the mean line.
 */
public class Histogram extends Chart {

	/** Colours and line width of one histogram. */
	public static class Appearance {
		final Color lowColor, highColor, pdfColor, cdfColor, meanColor;
		final double lineWidth;

		public Appearance(Color lowColor, Color highColor, Color pdfColor, Color cdfColor, double lineWidth, Color meanColor) {
			this.lowColor = lowColor;
			this.highColor = highColor;
			this.pdfColor = pdfColor;
			this.cdfColor = cdfColor;
			this.lineWidth = lineWidth;
			this.meanColor = meanColor;
		}
	}

	private final List<HistogramData> data = new ArrayList<>();
	private final List<Appearance> appearances = new ArrayList<>();
	private final GridPosition horLabelsPosition, verLabelsPosition;
	private final boolean showPDF, showCDF, showMean;
	private final double relativeWidth;

	public Histogram(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, GridPosition horLabelsPosition, GridPosition verLabelsPosition, Color gridColor,
			Color labelsTextColor, boolean showPDF, boolean showCDF, boolean showMean, double relativeWidth,
			List<HistogramData> data, List<String> titles, List<Appearance> appearances) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace);
		this.horLabelsPosition = horLabelsPosition;
		this.verLabelsPosition = verLabelsPosition;
		this.gridColor = gridColor;
		this.labelsTextColor = labelsTextColor;
		this.showPDF = showPDF;
		this.showCDF = showCDF;
		this.showMean = showMean;
		this.relativeWidth = relativeWidth;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				add(data.get(i), titles == null ? null : titles.get(i), appearances.get(i));
			}
		}
	}

	public void addHistogram(HistogramData histogramData, String title, Color lowColor, Color highColor,
			Color pdfColor, Color cdfColor, double lineWidth, Color meanColor) {
		add(histogramData, title, new Appearance(lowColor, highColor, pdfColor, cdfColor, lineWidth, meanColor));
	}

	private void add(HistogramData d, String title, Appearance ap) {
		data.add(d);
		appearances.add(ap);
		titles.add(title);
		colors.add(ap.pdfColor);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		data.clear();
		appearances.clear();
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY, top = showCDF ? 1 : 0;
		List<double[]> pdfs = new ArrayList<>(), layouts = new ArrayList<>();
		for (HistogramData d : data) {
			double[] l = d.layout(), p = d.pdf();
			layouts.add(l);
			pdfs.add(p);
			lo = Math.min(lo, l[0]);
			hi = Math.max(hi, l[0] + l[1] * d.intervals);
			for (double v : p) {
				top = Math.max(top, v);
			}
		}
		if (data.isEmpty()) {
			lo = 0;
			hi = 1;
		}
		double[] v = niceRange(0, top);
		drawAxis(g, a, false, false, lo, hi, horLabelsPosition, Chart::fmt);
		drawAxis(g, a, true, false, v[0], v[1], verLabelsPosition, Chart::fmt);
		g.clip(a);
		for (int k = 0; k < data.size(); k++) {
			HistogramData d = data.get(k);
			Appearance ap = appearances.get(k);
			double[] l = layouts.get(k), p = pdfs.get(k);
			double low = d.percentile(d.lowPercent), high = d.percentile(1 - d.highPercent), cum = 0;
			Path2D.Double cdf = new Path2D.Double();
			cdf.moveTo(pos(a, false, false, lo, hi, l[0]), pos(a, true, false, v[0], v[1], 0));
			for (int i = 0; i < p.length; i++) {
				double x0 = l[0] + l[1] * i, x1 = x0 + l[1];
				double sx0 = pos(a, false, false, lo, hi, x0), sx1 = pos(a, false, false, lo, hi, x1);
				double bw = (sx1 - sx0) * Math.max(0, Math.min(1, relativeWidth)), sy = pos(a, true, false, v[0], v[1], p[i]);
				Color c = ap.pdfColor;
				if (d.calculatePercentiles && d.lowPercent > 0 && x1 <= low) {
					c = ap.lowColor;
				} else if (d.calculatePercentiles && d.highPercent > 0 && x0 > high) {
					c = ap.highColor;
				}
				if (showPDF && c != null) {
					g.setColor(c);
					g.fill(new Rectangle2D.Double(sx0 + (sx1 - sx0 - bw) / 2, sy, bw, a.y + a.height - sy));
				}
				cum += p[i];
				cdf.lineTo(sx1, pos(a, true, false, v[0], v[1], cum));
			}
			g.setStroke(new BasicStroke((float) Math.max(0.5, ap.lineWidth)));
			if (showCDF && d.calculateCDF && ap.cdfColor != null) {
				g.setColor(ap.cdfColor);
				g.draw(cdf);
			}
			if (showMean && d.count() > 0 && ap.meanColor != null) {
				double mx = pos(a, false, false, lo, hi, d.mean());
				g.setColor(ap.meanColor);
				g.draw(new Line2D.Double(mx, a.y, mx, a.y + a.height));
			}
		}
	}
}
