package com.xj.anylogic.engine.analysis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the runtime library's 2D histogram chart, written for this project from its callers:
 * each cell of each histogram filled in the histogram's colour, as opaque as its count is to the
 * largest count; optionally the envelope lines across the columns.
 */
public class Histogram2D extends Chart {

	/** Colour of one 2D histogram. */
	public static class Appearance {
		final Color color;

		public Appearance(Color color) {
			this.color = color;
		}
	}

	private final List<Histogram2DData> data = new ArrayList<>();
	private final GridPosition horLabelsPosition, verLabelsPosition;
	private final boolean showEnvelopes;

	/**
	 * The owner and ispublic arguments are dropped in this stub, so the chart keeps neither,
	 * unlike the AnyLogic chart, which keeps its owner and public flag.
	 */
	public Histogram2D(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, GridPosition horLabelsPosition, GridPosition verLabelsPosition, Color gridColor,
			Color labelsTextColor, boolean showEnvelopes, List<Histogram2DData> data, List<String> titles,
			List<Appearance> appearances) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace);
		this.horLabelsPosition = horLabelsPosition;
		this.verLabelsPosition = verLabelsPosition;
		this.gridColor = gridColor;
		this.labelsTextColor = labelsTextColor;
		this.showEnvelopes = showEnvelopes;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				addHistogram2D(data.get(i), titles == null ? null : titles.get(i), appearances.get(i).color);
			}
		}
	}

	public void addHistogram2D(Histogram2DData histogramData, String title, Color color) {
		data.add(histogramData);
		titles.add(title);
		colors.add(color);
	}

	@Override
	public void removeAll() {
		super.removeAll();
		data.clear();
	}

	@Override
	protected void paintArea(Graphics2D g, Rectangle a) {
		double x0 = 0, x1 = 1, y0 = 0, y1 = 1;
		for (int k = 0; k < data.size(); k++) {
			Histogram2DData d = data.get(k);
			x0 = k == 0 ? d.xFrom : Math.min(x0, d.xFrom);
			x1 = k == 0 ? d.xTo : Math.max(x1, d.xTo);
			y0 = k == 0 ? d.yFrom : Math.min(y0, d.yFrom);
			y1 = k == 0 ? d.yTo : Math.max(y1, d.yTo);
		}
		drawAxis(g, a, false, false, x0, x1, horLabelsPosition, Chart::fmt);
		drawAxis(g, a, true, false, y0, y1, verLabelsPosition, Chart::fmt);
		g.clip(a);
		for (int k = 0; k < data.size(); k++) {
			Histogram2DData d = data.get(k);
			Color c = colors.get(k) == null ? Color.gray : colors.get(k);
			int max = 1;
			for (int[] column : d.counts) {
				for (int n : column) {
					max = Math.max(max, n);
				}
			}
			double cw = (d.xTo - d.xFrom) / d.nx, ch = (d.yTo - d.yFrom) / d.ny;
			for (int i = 0; i < d.nx; i++) {
				double sx0 = pos(a, false, false, x0, x1, d.xFrom + cw * i), sx1 = pos(a, false, false, x0, x1, d.xFrom + cw * (i + 1));
				for (int j = 0; j < d.ny; j++) {
					if (d.counts[i][j] > 0) {
						double sy0 = pos(a, true, false, y0, y1, d.yFrom + ch * (j + 1)), sy1 = pos(a, true, false, y0, y1, d.yFrom + ch * j);
						g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 40 + 215 * d.counts[i][j] / max));
						g.fill(new Rectangle2D.Double(sx0, sy0, sx1 - sx0, sy1 - sy0));
					}
				}
			}
			if (showEnvelopes) {
				g.setColor(c.darker());
				g.setStroke(new BasicStroke(1.5f));
				for (double e : d.envelopes) {
					g.draw(envelope(a, d, e, x0, x1, y0, y1));
				}
			}
		}
	}

	/** Through each non-empty column, the height below which the share e of the column's samples lies. */
	private static Path2D envelope(Rectangle a, Histogram2DData d, double e, double x0, double x1, double y0, double y1) {
		Path2D.Double p = new Path2D.Double();
		double cw = (d.xTo - d.xFrom) / d.nx, ch = (d.yTo - d.yFrom) / d.ny;
		boolean started = false;
		for (int i = 0; i < d.nx; i++) {
			int total = 0;
			for (int n : d.counts[i]) {
				total += n;
			}
			if (total == 0) {
				continue;
			}
			double need = e * total, cum = 0, yv = d.yTo;
			for (int j = 0; j < d.ny; j++) {
				if (cum + d.counts[i][j] >= need) {
					yv = d.yFrom + ch * (j + (d.counts[i][j] == 0 ? 0 : (need - cum) / d.counts[i][j]));
					break;
				}
				cum += d.counts[i][j];
			}
			double sx = pos(a, false, false, x0, x1, d.xFrom + cw * (i + 0.5)), sy = pos(a, true, false, y0, y1, yv);
			if (started) {
				p.lineTo(sx, sy);
			} else {
				p.moveTo(sx, sy);
				started = true;
			}
		}
		return p;
	}
}
