/*
 * Draws a causal loop marker: the type text centred on the model position, a 270-degree arc around
 * it with an arrowhead at one end, and optional text lines centred below the circle. update works
 * out the radius from the type text's size, then sets the bounds and the color. A null type gives
 * radius 0, so paintFigure draws nothing. The figure owns its color and disposes it on each update
 * and in dispose.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CausalLoop;
import com.xj.anylogic.util.ColorTools;

import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.services.IDisposable;

public class CausalLoopFigure extends AbstractFigure implements IDisposable {
	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y", "Clockwise", "Type",
			"Color", "Text" });

	private CausalLoop loop;
	private int radius = 0;
	private String type;
	private Color color;

	public CausalLoopFigure(CausalLoop loop) {
		this.loop = loop;
	}

	@Override
	protected void paintFigure(Graphics g) {
		if (radius > 0) {
			g.translate((float) loop.getX(), (float) loop.getY());

			g.setAntialias(SWT.ON);
			g.setForegroundColor(color);
			org.eclipse.swt.graphics.Font font = Display.getDefault().getSystemFont();

			g.setFont(font);
			Dimension s = FigureUtilities.getTextExtents(type, font);
			g.drawText(type, -s.width / 2, -s.height / 2);

			g.setLineWidth(1);
			g.setLineStyle(SWT.LINE_SOLID);

			// The direction picks the arc's start angle, 180 or 90 degrees, and the 270-degree
			// sweep leaves a quarter open. The arrowhead is drawn at the circle's left point when
			// clockwise and at its right point otherwise.
			g.drawArc(-radius, -radius, radius * 2, radius * 2, loop.isClockwise() ? 180 : 90, 270);
			int[] arrow = new int[] { -3, 2, 0, -6, 3, 2 };
			g.translate(loop.isClockwise() ? -radius : radius, 0);
			g.setBackgroundColor(color);
			g.fillPolygon(arrow);
			// Undoes the horizontal shift and moves down by radius to the bottom of the circle,
			// where the text lines start after one leading.
			g.translate(loop.isClockwise() ? radius : -radius, radius);
			if (loop.getText() != null && !loop.getText().isEmpty()) {
				int dY = g.getFontMetrics().getHeight();
				g.translate(0, g.getFontMetrics().getLeading());
				// StringTokenizer skips empty tokens, so blank lines take no space.
				StringTokenizer st = new StringTokenizer(loop.getText(), "\n");
				while (st.hasMoreTokens()) {
					String text = st.nextToken();
					g.drawText(text, -FigureUtilities.getTextWidth(text, font) >> 1, 0);
					g.translate(0, dY);
				}
			}
		}
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		if (loop.getType() == null) {
			radius = 0;
		} else {
			type = loop.getType();
			Dimension s = FigureUtilities.getTextExtents(type, Display.getDefault().getSystemFont());
			// The radius is half the text's diagonal plus 4: text 30x16 has a diagonal of 34,
			// giving radius 21 and, with the 10-pixel margin, 62x62 bounds.
			radius = (int) Math.hypot(s.width, s.height) / 2 + 4;
		}
		bounds.setPreciseBounds(loop.getX() - radius - 10, loop.getY() - radius - 10, 2 * radius + 20,
				2 * radius + 20);
		
		if (loop.getText() != null && !loop.getText().isEmpty()) {
			org.eclipse.swt.graphics.Font font = Display.getDefault().getSystemFont();
			StringTokenizer st = new StringTokenizer(loop.getText(), "\n");
			int maxWidth = 0;
			int height =  FigureUtilities.getFontMetrics(font).getAscent();
			int dY = FigureUtilities.getFontMetrics(font).getHeight();
			while (st.hasMoreTokens()) {
				String text = st.nextToken();
				int width = FigureUtilities.getTextWidth(text, font);
				if (width > maxWidth) {
					maxWidth = width;
				}
				height += dY;
			}
			// The text widens the bounds to its longest line if needed and re-centres them on x.
			// It adds one ascent plus one line height per line to the height.
			bounds.setPreciseWidth(Math.max(2 * radius + 20, maxWidth));
			bounds.setPreciseX(loop.getX() - bounds.width / 2);
			bounds.setPreciseHeight(bounds.preciseHeight() + height);
		}
		createColor(loop.getColor());
	}

	protected void createColor(Integer color) {
		if (this.color != null && !this.color.isDisposed()) {
			this.color.dispose();
		}
		if (color != null) {
			this.color = Utilities.createSWTColor(color);
		} else {
			// With no loop color, a fixed default is created; it is disposed like a custom one.
			this.color = ColorTools.createColor(new RGB(75, 114, 141));
		}
	}

	@Override
	public void dispose() {
		if (color != null && !color.isDisposed()) {
			color.dispose();
		}
	}
}
