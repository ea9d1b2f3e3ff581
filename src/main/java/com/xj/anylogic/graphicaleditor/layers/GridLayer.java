/*
 * Freeform layer that paints a grid and the coordinate axes, limited to the clip area, and asks
 * for no preferred size. Grid lines are placed in unzoomed units, spacing apart, and mapped to the
 * screen by scaling with zoom. The axes through 0 are drawn in axesColor when axes are visible,
 * and in axisLineColor over the grid otherwise. zoomChanged stores the zoom and picks spacing from
 * the threshold table.
 */
package com.xj.anylogic.graphicaleditor.layers;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.util.ColorTools;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class GridLayer extends FreeformLayer implements ZoomListener {

	/**
	 * Paired by index with zoomThresholds: the first threshold the zoom meets or exceeds picks the
	 * spacing at the same index.
	 */
	private static final int[] spacingLevels = { 1, 5, 10, 20, 40 };
	private static final double[] zoomThresholds = {
	5, 2, 1, 0.5, 0.25, };
	private static final double maxZoom = 3;

	private static final int lineWidth = 1;

	private static final double spacingScale = 0.6;
	private static final int defaultSpacing = 20;

	private static final Color lightGridColor = ColorTools.createColor(new RGB(224, 224, 224));
	private static final Color darkGridColor = ColorTools.createColor(new RGB(240, 240, 240));
	private static final Color axisLineColor = ColorTools.createColor(new RGB(174, 174, 174));
	private static final Color axesColor = ColorTools.createColor(new RGB(64, 64, 64));
	private static final int defaultLineStyle = Graphics.LINE_SOLID;
	private static final int[] emptyLabels = new int[0];

	/** Distance between grid lines. */
	protected int spacing = 10;
	private double zoom = 1.0f;

	private boolean gridVisible = true;
	private boolean axesVisible = true;

	public Dimension getPreferredSize(int wHint, int hHint) {
		return new Dimension();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		paintGrid(graphics);
	}

	protected void paintGrid(Graphics g) {
		Rectangle area = g.getClip(Rectangle.SINGLETON);

		if (isGridVisible()) { // Draw grid
			g.setAntialias(SWT.OFF);
			g.setLineStyle(defaultLineStyle);
			g.setLineWidth(lineWidth);

			int level;
			// // Vertical lines
			double r = 1 / zoom;
			// The clip origin is converted with factor 1/zoom and rounded down to a grid line,
			// then moved back one more spacing so a line just left of the clip is drawn. With zoom
			// 1, spacing 10 and area.x 95, x starts at 80. xEnd adds the clip width plus two
			// spacings and one.
			int x = (Utilities.getScaled(area.x, r) / spacing - 1) * spacing; // x
																				// =
																				// start
																				// point
			int xEnd = x + Utilities.getScaled(area.width, r) + 2 * spacing + 1; // xEnd
																					// =
																					// end
																					// point
			level = x / spacing;

			for (; x < xEnd; x += spacing) { // Draw vertical lines
				// The line at 0 is skipped because an axis line is drawn there below.
				if (x != 0) {
					int zoomX = Utilities.getScaled(x, zoom);
					g.setForegroundColor((level == 0) ? lightGridColor : darkGridColor);
					g.drawLine(zoomX, area.y, zoomX, area.y + area.height);
				}
				level = (level + 1) % spacingLevels.length;
			}

			// // Horizontal lines
			int y = (Utilities.getScaled(area.y, r) / spacing - 1) * spacing;
			int yEnd = y + Utilities.getScaled(area.height, r) + 2 * spacing + 1;
			level = y / spacing;

			for (; y < yEnd; y += spacing) {
				if (y != 0) {
					int zoomY = Utilities.getScaled(y, zoom);
					g.setForegroundColor((level == 0) ? lightGridColor : darkGridColor);
					g.drawLine(area.x, zoomY, area.x + area.width, zoomY);
				}
				level = (level + 1) % spacingLevels.length;
			}

			if (!isAxesVisible()) {
				g.setForegroundColor(axisLineColor);

				g.drawLine(0, area.y, 0, area.y + area.height);
				g.drawLine(area.x, 0, area.x + area.width, 0);
			}
		}

		if (isAxesVisible()) {
			g.setForegroundColor(axesColor);

			g.drawLine(0, area.y, 0, area.y + area.height);
			g.drawLine(area.x, 0, area.x + area.width, 0);
		}
	}

	public void setSpacing(int spacing) {
		if ((spacing > 0) && (this.spacing != spacing)) {
			this.spacing = spacing;
			repaint();
		}
	}

	public int getSpacing() {
		return this.spacing = this.spacing;
	}

	@Override
	public void zoomChanged(double newZoom) {
		this.zoom = newZoom;
		// Zoom 3 picks spacing 5 and zoom 0.4 picks 40. Below 0.25 no threshold matches, so
		// spacing keeps its previous value. No repaint is requested here.
		for (int i = 0; i < spacingLevels.length; i++) {
			if (newZoom >= zoomThresholds[i]) {
				spacing = spacingLevels[i];
				break;
			}
		}
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}

	public boolean isAxesVisible() {
		return axesVisible;
	}

	public void setAxesVisible(boolean axesVisible) {
		this.axesVisible = axesVisible;
	}
}
