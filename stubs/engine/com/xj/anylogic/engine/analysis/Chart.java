package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.DoubleFunction;

import javax.swing.JComponent;

/**
 * Replacement for the runtime library's chart base, written for this project from its callers: keeps
 * the chart frame, chart area and legend layout and paints them with the subclass's data into a Swing
 * component. The chart area offsets are measured from the side of the chart not taken by the legend.
 */
public abstract class Chart {
	public static final String DEFAULT_DATE_TIME_PATTERN = "MM/dd/yyyy HH:mm";
	public static final String DEFAULT_DATE_PATTERN = "MM/dd/yyyy";
	public static final String DEFAULT_TIME_PATTERN = "HH:mm:ss";
	/** Time window mode: the window ends at the latest sample (or at the window length before that). */
	public static final int WINDOW_MOVES_WITH_DATA = 0;

	/** Where the labels of an axis go; NONE hides them. */
	public enum GridPosition { NONE, LEFT, RIGHT, ABOVE, BELOW }

	/** Side of the chart taken by the legend strip. */
	public enum LegendPlace { NORTH, EAST, SOUTH, WEST }

	/** Direction bars grow in. */
	public enum Direction { UP, DOWN, LEFT, RIGHT }

	/** AUTO fits the value scale to the data, FIXED uses the given bounds. */
	public enum ScaleType { AUTO, FIXED }

	protected static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

	protected final double x, y, width, height, areaX, areaY, areaWidth, areaHeight, legendSize;
	protected final Color backgroundColor, borderColor, areaBackgroundColor, areaBorderColor, legendTextColor;
	protected final LegendPlace legendPlace;
	protected Color gridColor, labelsTextColor;
	/** Legend entries; a null colour gives a text-only entry. */
	protected final List<String> titles = new ArrayList<>();
	protected final List<Color> colors = new ArrayList<>();

	protected double timeWindow;
	protected int windowMode;
	private String datePattern;
	private Date dateBegin;
	private long timeUnit = 1;
	private JComponent component;

	protected Chart(double x, double y, double width, double height, Color backgroundColor, Color borderColor,
			double areaX, double areaY, double areaWidth, double areaHeight, Color areaBackgroundColor,
			Color areaBorderColor, Color legendTextColor, double legendSize, LegendPlace legendPlace) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
		this.areaX = areaX;
		this.areaY = areaY;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		this.areaBackgroundColor = areaBackgroundColor;
		this.areaBorderColor = areaBorderColor;
		this.legendTextColor = legendTextColor;
		this.legendSize = Math.max(0, legendSize);
		this.legendPlace = legendPlace == null ? LegendPlace.SOUTH : legendPlace;
	}

	/** The component drawing this chart; its size is set by the one who paints it. */
	public JComponent getJComponent() {
		if (component == null) {
			component = new JComponent() {
				@Override
				protected void paintComponent(Graphics g) {
					Graphics2D g2 = (Graphics2D) g.create();
					try {
						paintChart(g2);
					} finally {
						g2.dispose();
					}
				}
			};
		}
		return component;
	}

	/** Shows the current data: the component repaints from it. */
	public void update() {
		if (component != null) {
			component.repaint();
		}
	}

	/** Removes all data of the chart. */
	public void removeAll() {
		titles.clear();
		colors.clear();
	}

	/** Shows time axis labels as dates: time t is the date begin + t * unit milliseconds. */
	public void setIDEDrivenMode_xjal(Date begin, long unit) {
		dateBegin = begin;
		timeUnit = unit;
	}

	protected void setTimeWindow(double window, int mode, String pattern) {
		timeWindow = window;
		windowMode = mode;
		datePattern = pattern;
	}

	protected String timeLabel(double t) {
		if (dateBegin == null || datePattern == null) {
			return fmt(t);
		}
		return new SimpleDateFormat(datePattern).format(new Date(dateBegin.getTime() + Math.round(t * timeUnit)));
	}

	/** Time axis range: a window of timeWindow ending at the latest time (moving mode) or starting at 0. */
	protected double[] timeRange(double latest) {
		double w = timeWindow > 0 ? timeWindow : 1;
		if (windowMode == WINDOW_MOVES_WITH_DATA && latest > w) {
			return new double[] {latest - w, latest};
		}
		return new double[] {0, w};
	}

	protected abstract void paintArea(Graphics2D g, Rectangle area);

	protected void paintChart(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(FONT);
		int w = (int) Math.round(width), h = (int) Math.round(height), l = (int) Math.round(legendSize);
		if (backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, w, h);
		}
		Rectangle area = new Rectangle((int) Math.round(areaX) + (legendPlace == LegendPlace.WEST ? l : 0),
				(int) Math.round(areaY) + (legendPlace == LegendPlace.NORTH ? l : 0),
				(int) Math.round(areaWidth), (int) Math.round(areaHeight));
		if (areaBackgroundColor != null) {
			g.setColor(areaBackgroundColor);
			g.fill(area);
		}
		if (area.width > 0 && area.height > 0) {
			Graphics2D ga = (Graphics2D) g.create();
			paintArea(ga, area);
			ga.dispose();
		}
		if (areaBorderColor != null) {
			g.setColor(areaBorderColor);
			g.drawRect(area.x, area.y, area.width, area.height);
		}
		if (l > 0) {
			switch (legendPlace) {
				case NORTH: paintLegend(g, new Rectangle(0, 0, w, l), true); break;
				case SOUTH: paintLegend(g, new Rectangle(0, h - l, w, l), true); break;
				case EAST: paintLegend(g, new Rectangle(w - l, 0, l, h), false); break;
				default: paintLegend(g, new Rectangle(0, 0, l, h), false);
			}
		}
		if (borderColor != null) {
			g.setColor(borderColor);
			g.drawRect(0, 0, w - 1, h - 1);
		}
	}

	/** One entry per title: a colour square and the title, in rows (north/south) or a column. */
	private void paintLegend(Graphics2D g, Rectangle r, boolean rows) {
		Graphics2D gl = (Graphics2D) g.create();
		gl.clip(r);
		FontMetrics fm = gl.getFontMetrics();
		int lh = fm.getHeight(), cx = r.x + 5, cy = r.y + 5;
		for (int i = 0; i < titles.size(); i++) {
			String t = titles.get(i) == null ? "" : titles.get(i);
			Color c = i < colors.size() ? colors.get(i) : null;
			int iw = (c != null ? 12 : 0) + fm.stringWidth(t) + 10;
			if (rows && cx + iw > r.x + r.width && cx > r.x + 5) {
				cx = r.x + 5;
				cy += lh + 2;
			}
			if (c != null) {
				gl.setColor(c);
				gl.fillRect(cx, cy + (lh - 8) / 2, 8, 8);
			}
			if (legendTextColor != null) {
				gl.setColor(legendTextColor);
				gl.drawString(t, cx + (c != null ? 12 : 0), cy + fm.getAscent());
			}
			if (rows) {
				cx += iw;
			} else {
				cy += lh + 2;
			}
		}
		gl.dispose();
	}

	/** Pixel coordinate of value v on an axis of the area; vertical axes grow upwards unless reversed. */
	protected static double pos(Rectangle a, boolean vertical, boolean reversed, double from, double to, double v) {
		double f = to == from ? 0 : (v - from) / (to - from);
		if (vertical != reversed) {
			f = 1 - f;
		}
		return vertical ? a.y + f * a.height : a.x + f * a.width;
	}

	/** Draws grid lines across the area at the axis ticks and their labels (skipping overlapping ones) on the side pos names. */
	protected void drawAxis(Graphics2D g, Rectangle a, boolean vertical, boolean reversed, double from, double to,
			GridPosition pos, DoubleFunction<String> format) {
		FontMetrics fm = g.getFontMetrics();
		int lastEnd = Integer.MIN_VALUE;
		for (double v : ticks(from, to)) {
			double p = pos(a, vertical, reversed, from, to, v);
			if (gridColor != null) {
				g.setColor(gridColor);
				g.draw(vertical ? new Line2D.Double(a.x, p, a.x + a.width, p) : new Line2D.Double(p, a.y, p, a.y + a.height));
			}
			if (pos == null || pos == GridPosition.NONE || labelsTextColor == null) {
				continue;
			}
			String s = format.apply(v);
			int sw = fm.stringWidth(s);
			g.setColor(labelsTextColor);
			if (vertical) {
				int tx = pos == GridPosition.RIGHT ? a.x + a.width + 4 : a.x - 4 - sw;
				g.drawString(s, tx, (int) Math.round(p + fm.getAscent() / 2.0 - 1));
			} else if (p - sw / 2.0 > lastEnd) {
				int ty = pos == GridPosition.ABOVE ? a.y - 4 - fm.getDescent() : a.y + a.height + 2 + fm.getAscent();
				g.drawString(s, (int) Math.round(p - sw / 2.0), ty);
				lastEnd = (int) Math.round(p + sw / 2.0) + 4;
			}
		}
	}

	private static double step(double from, double to) {
		double raw = (to - from) / 5, mag = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / mag;
		return mag * (r < 1.5 ? 1 : r < 3.5 ? 2 : r < 7.5 ? 5 : 10);
	}

	/** About five round values between from and to. */
	protected static double[] ticks(double from, double to) {
		if (!(to > from) || Double.isInfinite(to - from)) {
			return new double[] {from};
		}
		double s = step(from, to);
		long k0 = (long) Math.ceil(from / s - 1e-9), k1 = (long) Math.floor(to / s + 1e-9);
		double[] t = new double[(int) Math.max(0, Math.min(100, k1 - k0 + 1))];
		for (int i = 0; i < t.length; i++) {
			t[i] = (k0 + i) * s;
		}
		return t;
	}

	/** Widens [lo, hi] to round tick values; an empty range gets a width of one. */
	protected static double[] niceRange(double lo, double hi) {
		if (Double.isNaN(lo) || Double.isInfinite(lo)) {
			return new double[] {0, 1};
		}
		if (!(hi > lo)) {
			hi = lo + 1;
		}
		double s = step(lo, hi);
		return new double[] {Math.floor(lo / s) * s, Math.ceil(hi / s) * s};
	}

	/** {min x, max x, min y, max y} of the data sets, or NaN when there are no points. */
	protected static double[] bounds(List<DataSet> sets) {
		double[] b = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		for (DataSet ds : sets) {
			for (int i = 0; i < ds.size(); i++) {
				b[0] = Math.min(b[0], ds.getX(i));
				b[1] = Math.max(b[1], ds.getX(i));
				b[2] = Math.min(b[2], ds.getY(i));
				b[3] = Math.max(b[3], ds.getY(i));
			}
		}
		if (b[0] > b[1]) {
			b[0] = b[1] = b[2] = b[3] = Double.NaN;
		}
		return b;
	}

	protected static String fmt(double v) {
		if (v == 0 || Double.isNaN(v) || Double.isInfinite(v)) {
			return v == 0 ? "0" : String.valueOf(v);
		}
		return new BigDecimal(v).round(new MathContext(4)).stripTrailingZeros().toPlainString();
	}

	protected static <T> void addAll(List<T> target, List<? extends T> source) {
		if (source != null) {
			target.addAll(source);
		}
	}
}
