/*
 * Draws an event as a filled and outlined polygon, with the model's x and y at the center of an
 * EVENT_SIZE box. update sets precise bounds around that box, and paintFigure translates the
 * graphics to the box's top-left corner before drawing EVENT_POINTS. The figure reports only x and
 * y as relevant properties, and both methods depend on the same EVENT_SIZE constant.
 */
package com.xj.anylogic.graphicaleditor.figures.model.events;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractSimpleFigure;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class EventFigure extends AbstractSimpleFigure {

	/**
	 * Extra space added on each side of the EVENT_SIZE box when the bounds are computed in update.
	 */
	private static final int margin = 3;

	private com.xj.anylogic.objectmodel.elements.graphical.event.Event event;

	public EventFigure(com.xj.anylogic.objectmodel.elements.graphical.event.Event event) {
		super(event);
		this.event = event;
	}

	@Override
	public void paintFigure(Graphics g) {
		// Puts the origin at the top-left of the event box; x and y mark its center, so half the
		// size is subtracted.
		g.translate((float) event.getX() - FigureConstants.EVENT_SIZE.width / 2, (float) event.getY() - FigureConstants.EVENT_SIZE.height / 2);

		g.setLineWidth(1);
		g.setLineStyle(Graphics.LINE_SOLID);

		g.setAntialias(SWT.ON);

		// event
		Color fillColor = FigureColors.EVENT_FILL_COLOR.getColor(isIgnored());
		// The colors are chosen by isIgnored(), so an ignored event is drawn with a different fill
		// and line color.
		Color lineColor = FigureColors.EVENT_LINE_COLOR.getColor(isIgnored());

		g.setBackgroundColor(fillColor);
		// The fill comes before the outline so the outline stays visible on top of it.
		g.fillPolygon(FigureConstants.EVENT_POINTS);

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
		// For example, with margin 3 the bounds are the event box grown by 3 on every side: 6
		// units wider and 6 units taller than EVENT_SIZE.
		bounds.setPreciseBounds(
				// part of the event at the left
				event.getX() - margin - FigureConstants.EVENT_SIZE.width / 2,
				// part of the event at the top
				event.getY() - margin - FigureConstants.EVENT_SIZE.height / 2,
				// part of the event at the right
				FigureConstants.EVENT_SIZE.width + 2 * margin,
				// part of the event at the bottom
				FigureConstants.EVENT_SIZE.height + 2 * margin);
	}

}
