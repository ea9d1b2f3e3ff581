/*
 * Shows a blue, translucent highlight over a markup shape that something can attach to. getBounds
 * rebuilds the outline in scaled coordinates and must run before paintFigure, which draws that
 * outline. Rectangle markups take their outline from PortGeometry, and polygon markups take their
 * own point list. Each point is scaled and then shifted by the scaled markup position.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.places;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.ui.PortGeometry;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class AttractorPlace extends AbstractFeedback
{
	private IAttractable attractable;
	/**
	 * Scaled outline in editor coordinates; it stays null until getBounds meets a rectangle or
	 * polygon markup.
	 */
	PointList points;
	PrecisionRectangle pointBounds = new PrecisionRectangle();
	
	public AttractorPlace(IAttractable attractable)
	{
		super();
		this.attractable = attractable;
	}

	@Override
	public Rectangle getBounds() {
		if (attractable instanceof AbstractRectangleMarkup) {
			AbstractRectangleMarkup rectangle = (AbstractRectangleMarkup)attractable;
			
			points = PortGeometry.getOutline(rectangle);
			PrecisionPoint point = new PrecisionPoint(rectangle.getX() * getScale(), rectangle.getY() * getScale());
			
			PrecisionPoint point1 = new PrecisionPoint();
			// Scales each outline point in place, reusing one PrecisionPoint as a buffer.
			for(int i = 0; i < points.size(); i++) {
				points.getPoint(point1, i);
				points.setPoint(point1.getScaled(getScale()), i);
			}
			points.translate(point);
		} else if (attractable instanceof AbstractPolygonMarkup) {
			AbstractPolygonMarkup polygon = (AbstractPolygonMarkup)attractable;
			
			PrecisionPoint point = new PrecisionPoint(polygon.getX() * getScale(), polygon.getY() * getScale());
			PointList pointList = polygon.getPointList();
			
			// A new list is built, so the polygon's own point list is read but never written to.
			points = new PointList();
			for(int i = 0; i < pointList.size(); i++) {
				Point point1 = pointList.getPoint(i);
				points.addPoint(point1.getScaled(getScale()));
			}
			points.translate(point);
		}
		// For any other attractable, points keeps its last value and bounds is left unchanged.
		if(points != null) {
			Utilities.findBoundsOfPoints(pointBounds, points);
			bounds.setBounds(pointBounds);
			// Twenty pixels of slack on each side around the outline.
			bounds.expand(20, 20);
		}
		return bounds;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		// The outline is drawn fully opaque first; only the blue fill uses the feedback alpha.
		graphics.setAlpha(255);
		
		graphics.drawPolygon(points);
		
		graphics.setAlpha(FigureConstants.FEEDBACK_ALPHA);
		
		graphics.setBackgroundColor(ColorConstants.blue);
		
		graphics.fillPolygon(points);
	}

}
