/*
 * Draws a dynamic event as the event polygon over a patterned oval shadow, with the model's x and
 * y at the center of an EVENT_SIZE box. update computes precise bounds from x and y, padded on
 * every side for the shadow. paintFigure moves the graphics origin to the top-left of that same
 * box, so both methods rely on the same EVENT_SIZE. x and y are the only property names reported
 * as relevant.
 */
package com.xj.anylogic.graphicaleditor.figures.model.events;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;
import com.xj.anylogic.objectmodel.elements.graphical.event.DynamicEvent;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class DynamicEventFigure extends AbstractSimpleFigure {

	/**
	 * Padding added on each side of the EVENT_SIZE box in the bounds; the shadow oval starts 3
	 * units left of the box origin, which this amount covers.
	 */
	private static final int margin = 3;

	private DynamicEvent event;

	public DynamicEventFigure(DynamicEvent event) {
		super(event);
		this.event = event;
	}

	@Override
	public void paintFigure(Graphics g) {
		// After this, EVENT_POINTS and the shadow oval are in coordinates local to the box corner,
		// so the model position only enters here.
		g.translate((float) event.getX() - FigureConstants.EVENT_SIZE.width / 2, (float) event.getY() - FigureConstants.EVENT_SIZE.height / 2);

		g.setLineStyle(Graphics.LINE_SOLID);
		g.setAntialias(SWT.ON);

		// flash shadow
		g.setBackgroundPattern(FigurePatterns.DYNAMIC_EVENT.getPattern(getAlpha()));
		// Filled before the polygon so the polygon paints over most of it and only the offset edge
		// shows as a shadow.
		g.fillOval(-3, 2, 16, 16);

		// event
		Color fillColor = FigureColors.EVENT_FILL_COLOR.getColor(isIgnored());
		// Both colors depend on isIgnored(), so an ignored element is painted with a different
		// color pair.
		Color lineColor = FigureColors.EVENT_LINE_COLOR.getColor(isIgnored());

		g.setBackgroundColor(fillColor);
		g.fillPolygon(FigureConstants.EVENT_POINTS);

		g.setLineWidth(1);
		g.setForegroundColor(lineColor);
		g.drawPolygon(FigureConstants.EVENT_POINTS);
	}

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y" });

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		// For example, with margin 3 the bounds start 3 units left of and above the event box and
		// are EVENT_SIZE.width + 6 wide and EVENT_SIZE.height + 6 high.
		bounds.setPreciseBounds(
				// part of the flash shadow at the left
				event.getX() - margin - FigureConstants.EVENT_SIZE.width / 2,
				// part of the flash shadow at the top
				event.getY() - margin - FigureConstants.EVENT_SIZE.height / 2,
				// part of the flash shadow at the right
				FigureConstants.EVENT_SIZE.width + 2 * margin,
				// part of the flash shadow at the bottom
				FigureConstants.EVENT_SIZE.height + 2 * margin);
	}

}
