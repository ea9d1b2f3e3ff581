/*
 * Draws a state as a rounded rectangle at the model's position and size. States that are not
 * composite always get a fill, using the default state color unless the model gives one. Composite
 * states are filled only when they have their own color, and they get a 2-unit border. update
 * recomputes the bounds and replaces the SWT fill color, which this figure owns and releases on
 * replacement or in dispose. Hit testing matches the painting: an unfilled composite only responds
 * near its edge.
 */
package com.xj.anylogic.graphicaleditor.figures.model.statechart;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.objectmodel.elements.util.StateChartUtilities;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class StateFigure extends AbstractFigure implements Disposable {

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y", "Width", "Height", "Fill Color", "Add Child Element", "Remove Child Element" });

	/**
	 * An SWT color created from the model's fill color integer; null when the model has none, and
	 * released before any replacement.
	 */
	protected Color fillColor;
	/**
	 * Alpha taken from the same integer as fillColor and applied only when that color is painted.
	 */
	protected int fillColorAlpha;

	protected State state;

	/**
	 * Reused on each paint; its x and y stay 0 because the graphics are already translated to the
	 * state's corner.
	 */
	private Rectangle paintRect = new Rectangle();

	public StateFigure(State state) {
		super(state);
		this.state = state;
	}

	@Override
	public void paintFigure(Graphics g) {
		g.translate((float) state.getX(), (float) state.getY());
		
		paintRect.width = (int) state.getWidth();
		paintRect.height = (int) state.getHeight();

		g.setAntialias(SWT.ON);

		// state
		if (!StateChartUtilities.isComposite(state) || fillColor != null) {
			if (fillColor == null) {
				g.setBackgroundColor(FigureColors.STATE_FILL_COLOR.getColor(isIgnored()));
			} else {
				g.setBackgroundColor(fillColor);
				// The alpha stays in effect for the outline drawn below as well.
				g.setAlpha(fillColorAlpha);
			}

			// Both the fill and the outline use corner arcs of 17, so they line up.
			g.fillRoundRectangle(paintRect, 17, 17);
		}

		g.setLineStyle(Graphics.LINE_SOLID);
		// A composite state is told apart by a thicker border: 2 units, against 1 for other
		// states.
		g.setLineWidth(StateChartUtilities.isComposite(state) ? 2 : 1);
		g.setForegroundColor(ColorConstants.darkGray);

		g.drawRoundRectangle(paintRect, 17, 17);
	}
	
	@Override
	public void update() {
		// one pixel of margin on each side of the state
		bounds.setPreciseBounds(state.getX() - 1, state.getY() - 1, state.getWidth() + 2, state.getHeight() + 2);
		// Runs on each update, so the previous SWT color is released and a new one is built from
		// the current model value.
		createFillColor(state.getFillColor());
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public boolean containsPoint(double x, double y, int fuzzyMargin) {
		// Hit if the point lies inside the bounds grown by fuzzyMargin on every side.
		boolean contained = x >= bounds.preciseX() - fuzzyMargin && x < bounds.preciseX() + bounds.preciseWidth() + fuzzyMargin && y >= bounds.preciseY() - fuzzyMargin && y < bounds.preciseY() + bounds.preciseHeight() + fuzzyMargin;

		// States with a fill are hit anywhere inside; an unfilled composite rejects points deeper
		// than fuzzyMargin from its edge. For example, bounds at 0 with size 100 and a margin of 5
		// accept (3, 50) but reject (50, 50).
		return contained && (!StateChartUtilities.isComposite(state) || fillColor != null || !(x >= bounds.preciseX() + fuzzyMargin && x < bounds.preciseX() + bounds.preciseWidth() - fuzzyMargin && y >= bounds.preciseY() + fuzzyMargin && y < bounds.preciseY() + bounds.preciseHeight() - fuzzyMargin));
	}

	protected void createFillColor(Integer colorInteger) {
		// The previous color is released first so that each update holds only one SWT color.
		if (fillColor != null && !fillColor.isDisposed()) {
			fillColor.dispose();
		}
		if (colorInteger != null) {
			fillColor = Utilities.createSWTColor(colorInteger);
			fillColorAlpha = Utilities.getAlphaOfColor(colorInteger);
		} else {
			fillColor = null;
		}
	}

	@Override
	public void dispose() {
		// Releases the SWT color when the figure is discarded; isDisposed guards against releasing
		// it a second time.
		if (fillColor != null && !fillColor.isDisposed()) {
			fillColor.dispose();
		}
	}
}
