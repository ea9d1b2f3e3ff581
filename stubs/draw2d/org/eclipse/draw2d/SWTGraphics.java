// Replacement for draw2d's SWTGraphics, written for this project from its callers.
package org.eclipse.draw2d;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.PathData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Transform;

/**
 * Graphics drawing on an SWT GC. The transform is kept as a matrix and handed to the GC; the
 * clip is kept as a polygon in device pixels (a rectangle until a rotation or a path comes in),
 * so it can be narrowed under any transform and set on the GC with the identity transform.
 */
public class SWTGraphics extends Graphics {

	/** A drawing state. Its arrays and line attributes are replaced on change, never edited. */
	private static final class State implements Cloneable {
		/** User to device: x' = m0 x + m2 y + m4, y' = m1 x + m3 y + m5. */
		double[] m;
		/** Device polygon as x,y pairs; empty when nothing is visible. */
		double[] clip;
		Color fg, bg;
		Pattern fgPattern, bgPattern;
		Font font;
		int alpha, antialias;
		LineAttributes line;

		State copy() {
			try {
				return (State) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Rounding noise of the transform, ignored when clips are rounded to whole pixels. */
	private static final double EPSILON = 1e-6;

	private final GC gc;
	private final Transform transform;
	private final State initial = new State();
	private final ArrayList<State> stack = new ArrayList<>();
	private State current;

	/** Starts from the GC's colours, font, alpha, antialias, line attributes and clipping. */
	public SWTGraphics(GC gc) {
		this.gc = gc;
		transform = new Transform(gc.getDevice());
		initial.m = new double[] { 1, 0, 0, 1, 0, 0 };
		org.eclipse.swt.graphics.Rectangle c = gc.getClipping();
		initial.clip = rect(c.x, c.y, c.x + c.width, c.y + c.height);
		initial.fg = gc.getForeground();
		initial.bg = gc.getBackground();
		initial.font = gc.getFont();
		initial.alpha = gc.getAlpha();
		initial.antialias = gc.getAntialias();
		initial.line = gc.getLineAttributes();
		current = initial.copy();
	}

	@Override
	public void dispose() {
		// Only the transform is freed, so the GC keeps whatever clip, transform, colours and line
		// attributes were last set, whereas draw2d's SWTGraphics pops every pushed state here and
		// so returns the GC to how it found it.
		transform.dispose();
	}

	@Override
	public void pushState() {
		stack.add(current.copy());
	}

	@Override
	public void popState() {
		restoreState();
		if (!stack.isEmpty())
			stack.remove(stack.size() - 1);
	}

	/** Goes back to the last pushed state, or to the starting state when none is pushed. */
	@Override
	public void restoreState() {
		State s = stack.isEmpty() ? initial : stack.get(stack.size() - 1);
		State old = current;
		current = s.copy();
		if (old.clip != s.clip)
			applyClip();
		else if (old.m != s.m)
			applyTransform();
		if (old.fg != s.fg || old.fgPattern != s.fgPattern) {
			gc.setForeground(s.fg);
			if (s.fgPattern != null)
				gc.setForegroundPattern(s.fgPattern);
		}
		if (old.bg != s.bg || old.bgPattern != s.bgPattern) {
			gc.setBackground(s.bg);
			if (s.bgPattern != null)
				gc.setBackgroundPattern(s.bgPattern);
		}
		if (old.font != s.font)
			gc.setFont(s.font);
		if (old.alpha != s.alpha)
			gc.setAlpha(s.alpha);
		if (old.antialias != s.antialias)
			gc.setAntialias(s.antialias);
		if (old.line != s.line)
			gc.setLineAttributes(s.line);
	}

	// transform

	private void applyTransform() {
		double[] m = current.m;
		if (m[0] == 1 && m[1] == 0 && m[2] == 0 && m[3] == 1 && m[4] == 0 && m[5] == 0) {
			gc.setTransform(null);
		} else {
			transform.setElements((float) m[0], (float) m[1], (float) m[2], (float) m[3], (float) m[4], (float) m[5]);
			gc.setTransform(transform);
		}
	}

	@Override
	public void translate(float dx, float dy) {
		double[] m = current.m.clone();
		m[4] += m[0] * dx + m[2] * dy;
		m[5] += m[1] * dx + m[3] * dy;
		current.m = m;
		applyTransform();
	}

	@Override
	public void scale(double factor) {
		scale((float) factor, (float) factor);
	}

	@Override
	public void scale(float sx, float sy) {
		double[] m = current.m.clone();
		m[0] *= sx;
		m[1] *= sx;
		m[2] *= sy;
		m[3] *= sy;
		current.m = m;
		applyTransform();
	}

	@Override
	public void rotate(float degrees) {
		double a = Math.toRadians(degrees), c = Math.cos(a), s = Math.sin(a);
		double[] o = current.m;
		current.m = new double[] { o[0] * c + o[2] * s, o[1] * c + o[3] * s, o[2] * c - o[0] * s, o[3] * c - o[1] * s, o[4], o[5] };
		applyTransform();
	}

	/** Maps x,y pairs from user to device coordinates, in place. */
	private double[] toDevice(double[] p) {
		double[] m = current.m;
		for (int i = 0; i < p.length; i += 2) {
			double x = p[i], y = p[i + 1];
			p[i] = m[0] * x + m[2] * y + m[4];
			p[i + 1] = m[1] * x + m[3] * y + m[5];
		}
		return p;
	}

	// clip

	private static double[] rect(double x1, double y1, double x2, double y2) {
		return new double[] { x1, y1, x2, y1, x2, y2, x1, y2 };
	}

	/** min x, min y, max x, max y of a polygon. */
	private static double[] bounds(double[] p) {
		double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < p.length; i += 2) {
			b[0] = Math.min(b[0], p[i]);
			b[1] = Math.min(b[1], p[i + 1]);
			b[2] = Math.max(b[2], p[i]);
			b[3] = Math.max(b[3], p[i + 1]);
		}
		return b;
	}

	/** True for a quadrilateral whose edges are all horizontal or vertical. */
	private static boolean isAxisRect(double[] p) {
		if (p.length != 8)
			return false;
		for (int i = 0; i < 8; i += 2) {
			int j = (i + 2) % 8;
			if (p[i] != p[j] && p[i + 1] != p[j + 1])
				return false;
		}
		return true;
	}

	private double[] deviceRect(Rectangle r) {
		if (r.preciseWidth() <= 0 || r.preciseHeight() <= 0)
			return new double[0];
		double x = r.preciseX(), y = r.preciseY();
		return toDevice(rect(x, y, x + r.preciseWidth(), y + r.preciseHeight()));
	}

	/**
	 * Clips the polygon by a convex one (Sutherland-Hodgman). Two axis-aligned rectangles are
	 * intersected directly.
	 */
	private static double[] intersect(double[] subject, double[] convex) {
		if (isAxisRect(subject) && isAxisRect(convex)) {
			double[] a = bounds(subject), b = bounds(convex);
			double x1 = Math.max(a[0], b[0]), y1 = Math.max(a[1], b[1]), x2 = Math.min(a[2], b[2]), y2 = Math.min(a[3], b[3]);
			return x2 > x1 && y2 > y1 ? rect(x1, y1, x2, y2) : new double[0];
		}
		int n = convex.length;
		double area = 0;
		for (int i = 0; i < n; i += 2)
			area += convex[i] * convex[(i + 3) % n] - convex[(i + 2) % n] * convex[i + 1];
		double sign = Math.signum(area);
		if (sign == 0)
			return new double[0];
		for (int i = 0; i < n && subject.length > 0; i += 2) {
			double ax = convex[i], ay = convex[i + 1], ex = convex[(i + 2) % n] - ax, ey = convex[(i + 3) % n] - ay;
			double[] out = new double[subject.length * 2];
			int k = 0, s = subject.length;
			for (int j = 0; j < s; j += 2) {
				double px = subject[(j + s - 2) % s], py = subject[(j + s - 1) % s], qx = subject[j], qy = subject[j + 1];
				double sp = sign * (ex * (py - ay) - ey * (px - ax)), sq = sign * (ex * (qy - ay) - ey * (qx - ax));
				if ((sp >= 0) != (sq >= 0)) {
					double t = sp / (sp - sq);
					out[k++] = px + t * (qx - px);
					out[k++] = py + t * (qy - py);
				}
				if (sq >= 0) {
					out[k++] = qx;
					out[k++] = qy;
				}
			}
			subject = java.util.Arrays.copyOf(out, k);
		}
		return subject.length < 6 ? new double[0] : subject;
	}

	/** Sets the clip polygon on the GC in device pixels, then the transform again. */
	private void applyClip() {
		gc.setTransform(null);
		double[] c = current.clip;
		if (c.length == 0) {
			gc.setClipping(0, 0, 0, 0);
		} else if (isAxisRect(c)) {
			double[] b = bounds(c);
			int x = (int) Math.floor(b[0] + EPSILON), y = (int) Math.floor(b[1] + EPSILON);
			gc.setClipping(x, y, (int) Math.ceil(b[2] - EPSILON) - x, (int) Math.ceil(b[3] - EPSILON) - y);
		} else {
			Path path = new Path(gc.getDevice());
			path.moveTo((float) c[0], (float) c[1]);
			for (int i = 2; i < c.length; i += 2)
				path.lineTo((float) c[i], (float) c[i + 1]);
			path.close();
			gc.setClipping(path);
			path.dispose();
		}
		applyTransform();
	}

	@Override
	public Rectangle getClip(Rectangle r) {
		double[] c = current.clip, m = current.m;
		if (c.length == 0) {
			r.setLocation(0, 0);
			r.setSize(0, 0);
			return r;
		}
		double det = m[0] * m[3] - m[1] * m[2];
		double[] user = new double[c.length];
		for (int i = 0; i < c.length; i += 2) {
			double dx = c[i] - m[4], dy = c[i + 1] - m[5];
			user[i] = (m[3] * dx - m[2] * dy) / det;
			user[i + 1] = (m[0] * dy - m[1] * dx) / det;
		}
		double[] b = bounds(user);
		int x = (int) Math.floor(b[0] + EPSILON), y = (int) Math.floor(b[1] + EPSILON);
		r.setLocation(x, y);
		r.setSize((int) Math.ceil(b[2] - EPSILON) - x, (int) Math.ceil(b[3] - EPSILON) - y);
		return r;
	}

	@Override
	public void setClip(Rectangle r) {
		current.clip = deviceRect(r);
		applyClip();
	}

	@Override
	public void clipRect(Rectangle r) {
		current.clip = intersect(current.clip, deviceRect(r));
		applyClip();
	}

	/** Clips to the outline of the path, its curves flattened into short lines. */
	@Override
	public void setClip(Path path) {
		PathData data = path.getPathData();
		float[] pts = data.points;
		double[] out = new double[16];
		int k = 0, i = 0;
		double cx = 0, cy = 0;
		for (byte type : data.types) {
			// Each quadratic or cubic segment becomes 8 straight pieces, and every point, a
			// moveTo's included, joins one polygon, so a path of several outlines clips as a
			// single outline; draw2d gives the path itself to the GC.
			int steps = type == SWT.PATH_QUAD_TO || type == SWT.PATH_CUBIC_TO ? 8 : 1;
			for (int s = 1; s <= steps && type != SWT.PATH_CLOSE; s++) {
				double t = (double) s / steps, u = 1 - t, x, y;
				if (type == SWT.PATH_QUAD_TO) {
					x = u * u * cx + 2 * u * t * pts[i] + t * t * pts[i + 2];
					y = u * u * cy + 2 * u * t * pts[i + 1] + t * t * pts[i + 3];
				} else if (type == SWT.PATH_CUBIC_TO) {
					x = u * u * u * cx + 3 * u * u * t * pts[i] + 3 * u * t * t * pts[i + 2] + t * t * t * pts[i + 4];
					y = u * u * u * cy + 3 * u * u * t * pts[i + 1] + 3 * u * t * t * pts[i + 3] + t * t * t * pts[i + 5];
				} else {
					x = pts[i];
					y = pts[i + 1];
				}
				if (k == out.length)
					out = java.util.Arrays.copyOf(out, k * 2);
				out[k++] = x;
				out[k++] = y;
			}
			int used = type == SWT.PATH_QUAD_TO ? 4 : type == SWT.PATH_CUBIC_TO ? 6 : type == SWT.PATH_CLOSE ? 0 : 2;
			i += used;
			if (used > 0) {
				cx = pts[i - 2];
				cy = pts[i - 1];
			}
		}
		current.clip = k < 6 ? new double[0] : toDevice(java.util.Arrays.copyOf(out, k));
		applyClip();
	}

	// colours, font, alpha

	@Override
	public Color getForegroundColor() {
		return current.fg;
	}

	@Override
	public Color getBackgroundColor() {
		return current.bg;
	}

	@Override
	public void setForegroundColor(Color c) {
		current.fg = c;
		current.fgPattern = null;
		gc.setForeground(c);
	}

	@Override
	public void setBackgroundColor(Color c) {
		current.bg = c;
		current.bgPattern = null;
		gc.setBackground(c);
	}

	@Override
	public void setForegroundPattern(Pattern p) {
		current.fgPattern = p;
		gc.setForegroundPattern(p);
	}

	@Override
	public void setBackgroundPattern(Pattern p) {
		current.bgPattern = p;
		gc.setBackgroundPattern(p);
	}

	@Override
	public int getAlpha() {
		return current.alpha;
	}

	@Override
	public void setAlpha(int alpha) {
		current.alpha = alpha;
		gc.setAlpha(alpha);
	}

	@Override
	public void setAntialias(int value) {
		current.antialias = value;
		gc.setAntialias(value);
	}

	@Override
	public Font getFont() {
		return current.font;
	}

	@Override
	public void setFont(Font f) {
		current.font = f;
		gc.setFont(f);
	}

	@Override
	public FontMetrics getFontMetrics() {
		return gc.getFontMetrics();
	}

	// lines

	@Override
	public void setLineAttributes(LineAttributes a) {
		setLine(a.width, a.style, a.join, a.dash, a.miterLimit);
	}

	private void setLine(float width, int style, int join, float[] dash, float miterLimit) {
		LineAttributes l = current.line;
		current.line = new LineAttributes(width, l.cap, join, style, dash, l.dashOffset, miterLimit);
		gc.setLineAttributes(current.line);
	}

	@Override
	public void setLineWidth(int width) {
		setLineWidthFloat(width);
	}

	@Override
	public void setLineWidthFloat(float width) {
		LineAttributes l = current.line;
		setLine(width, l.style, l.join, l.dash, l.miterLimit);
	}

	@Override
	public void setLineStyle(int style) {
		LineAttributes l = current.line;
		setLine(l.width, style, l.join, l.dash, l.miterLimit);
	}

	@Override
	public void setLineDash(int[] dash) {
		float[] f = null;
		if (dash != null) {
			f = new float[dash.length];
			for (int i = 0; i < dash.length; i++)
				f[i] = dash[i];
		}
		setLineDash(f);
	}

	@Override
	public void setLineDash(float[] dash) {
		LineAttributes l = current.line;
		setLine(l.width, dash == null ? SWT.LINE_SOLID : SWT.LINE_CUSTOM, l.join, dash == null ? null : dash.clone(), l.miterLimit);
	}

	@Override
	public void setLineJoin(int join) {
		LineAttributes l = current.line;
		setLine(l.width, l.style, join, l.dash, l.miterLimit);
	}

	@Override
	public void setLineMiterLimit(float limit) {
		LineAttributes l = current.line;
		setLine(l.width, l.style, l.join, l.dash, limit);
	}

	// drawing

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		gc.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawPoint(int x, int y) {
		gc.drawPoint(x, y);
	}

	@Override
	public void drawRectangle(int x, int y, int w, int h) {
		gc.drawRectangle(x, y, w, h);
	}

	@Override
	public void fillRectangle(int x, int y, int w, int h) {
		gc.fillRectangle(x, y, w, h);
	}

	@Override
	public void drawRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
		gc.drawRoundRectangle(r.x, r.y, r.width, r.height, arcWidth, arcHeight);
	}

	@Override
	public void fillRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
		gc.fillRoundRectangle(r.x, r.y, r.width, r.height, arcWidth, arcHeight);
	}

	@Override
	public void drawOval(int x, int y, int w, int h) {
		gc.drawOval(x, y, w, h);
	}

	@Override
	public void fillOval(int x, int y, int w, int h) {
		gc.fillOval(x, y, w, h);
	}

	@Override
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		gc.drawArc(x, y, w, h, startAngle, arcAngle);
	}

	@Override
	public void drawPolyline(int[] xy) {
		gc.drawPolyline(xy);
	}

	@Override
	public void drawPolygon(int[] xy) {
		gc.drawPolygon(xy);
	}

	@Override
	public void fillPolygon(int[] xy) {
		gc.fillPolygon(xy);
	}

	@Override
	public void drawPath(Path path) {
		gc.drawPath(path);
	}

	@Override
	public void fillPath(Path path) {
		gc.fillPath(path);
	}

	@Override
	public void drawString(String s, int x, int y) {
		gc.drawString(s, x, y, true);
	}

	@Override
	public void drawText(String s, int x, int y) {
		gc.drawText(s, x, y, true);
	}

	@Override
	public void drawImage(Image image, int x, int y) {
		gc.drawImage(image, x, y);
	}

	@Override
	public void drawImage(Image image, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
		gc.drawImage(image, sx, sy, sw, sh, dx, dy, dw, dh);
	}
}
