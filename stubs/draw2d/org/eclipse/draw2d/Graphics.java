// Replacement for draw2d's Graphics, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;

/**
 * The drawing surface figures paint on. Coordinates go through the current transform
 * (translate, scale, rotate); pushState saves the whole state (transform, clip, colours, font,
 * alpha, line attributes, antialias), restoreState returns to the last saved one and popState
 * also drops it.
 */
public abstract class Graphics {
	public static final int LINE_SOLID = SWT.LINE_SOLID;
	public static final int LINE_DASH = SWT.LINE_DASH;
	public static final int LINE_DOT = SWT.LINE_DOT;
	public static final int LINE_CUSTOM = SWT.LINE_CUSTOM;
	public static final int JOIN_MITER = SWT.JOIN_MITER;

	public abstract void pushState();
	public abstract void popState();
	public abstract void restoreState();
	public abstract void dispose();

	public abstract void translate(float dx, float dy);
	public abstract void scale(double factor);
	public abstract void scale(float sx, float sy);
	/** Rotates by the given degrees, clockwise on screen. */
	public abstract void rotate(float degrees);

	/** Writes the bounds of the clip, in current coordinates, into r and returns it. */
	public abstract Rectangle getClip(Rectangle r);
	public abstract void setClip(Rectangle r);
	public abstract void setClip(Path path);
	/** Narrows the clip to its intersection with r. */
	public abstract void clipRect(Rectangle r);

	public abstract Color getForegroundColor();
	public abstract Color getBackgroundColor();
	public abstract void setForegroundColor(Color c);
	public abstract void setBackgroundColor(Color c);
	public abstract void setForegroundPattern(Pattern p);
	public abstract void setBackgroundPattern(Pattern p);
	public abstract int getAlpha();
	public abstract void setAlpha(int alpha);
	public abstract void setAntialias(int value);
	public abstract Font getFont();
	public abstract void setFont(Font f);
	public abstract FontMetrics getFontMetrics();

	public abstract void setLineAttributes(LineAttributes attributes);
	public abstract void setLineWidth(int width);
	public abstract void setLineWidthFloat(float width);
	public abstract void setLineStyle(int style);
	/** Sets a custom dash pattern; null goes back to solid lines. */
	public abstract void setLineDash(int[] dash);
	public abstract void setLineDash(float[] dash);
	public abstract void setLineJoin(int join);
	public abstract void setLineMiterLimit(float limit);

	public abstract void drawLine(int x1, int y1, int x2, int y2);
	public abstract void drawPoint(int x, int y);
	public abstract void drawRectangle(int x, int y, int w, int h);
	public abstract void fillRectangle(int x, int y, int w, int h);
	public abstract void drawRoundRectangle(Rectangle r, int arcWidth, int arcHeight);
	public abstract void fillRoundRectangle(Rectangle r, int arcWidth, int arcHeight);
	public abstract void drawOval(int x, int y, int w, int h);
	public abstract void fillOval(int x, int y, int w, int h);
	public abstract void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle);
	public abstract void drawPolyline(int[] xy);
	public abstract void drawPolygon(int[] xy);
	public abstract void fillPolygon(int[] xy);
	public abstract void drawPath(Path path);
	public abstract void fillPath(Path path);
	/** Draws s with a transparent background, ignoring tabs and line breaks. */
	public abstract void drawString(String s, int x, int y);
	/** Draws s with a transparent background, expanding tabs and line breaks. */
	public abstract void drawText(String s, int x, int y);
	public abstract void drawImage(Image image, int x, int y);
	public abstract void drawImage(Image image, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh);

	public void translate(int dx, int dy) {
		translate((float) dx, (float) dy);
	}

	public void translate(Point p) {
		translate((float) p.preciseX(), (float) p.preciseY());
	}

	public void drawLine(Point p1, Point p2) {
		drawLine(p1.x, p1.y, p2.x, p2.y);
	}

	public void drawRectangle(Rectangle r) {
		drawRectangle(r.x, r.y, r.width, r.height);
	}

	public void fillRectangle(Rectangle r) {
		fillRectangle(r.x, r.y, r.width, r.height);
	}

	public void drawOval(Rectangle r) {
		drawOval(r.x, r.y, r.width, r.height);
	}

	public void fillOval(Rectangle r) {
		fillOval(r.x, r.y, r.width, r.height);
	}

	public void drawPolyline(PointList points) {
		drawPolyline(points.toIntArray());
	}

	public void drawPolygon(PointList points) {
		drawPolygon(points.toIntArray());
	}

	public void fillPolygon(PointList points) {
		fillPolygon(points.toIntArray());
	}
}
