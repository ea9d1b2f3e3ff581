/*
 * Feedback for flow statistics: a straight line from the element's position to its point 1, which
 * is stored relative to that position. getBounds boxes both ends of the line and adds a wide
 * margin. paintFigure translates to the scaled position and draws the line as a path.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableFlowStatistics;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class FlowStatisticsFeedback extends AbstractFeedback{
	EditableFlowStatistics statistics;
	private PrecisionPoint endPoint;

	public FlowStatisticsFeedback(EditableFlowStatistics statistics) {
		this.statistics = statistics;
	}
	
	@Override
	public Rectangle getBounds() {
		
		// The end point is fetched again on every call, so the bounds follow edits to the point.
		endPoint = statistics.getPrecisePoint(1);
		// Taking the minimum with 0 handles end points to the left of or above the start. With
		// position (100, 50), end (-20, 10) and scale 1, the location is (79, 49) and the size is
		// 23×13, before the 30-unit margin is added.
		bounds.setLocation(
				Utilities.doubleToInteger((statistics.getX()+Math.min(0, endPoint.preciseX()))*scale)-1,
				Utilities.doubleToInteger((statistics.getY()+Math.min(0, endPoint.preciseY()))*scale)-1);
		bounds.setWidth(Utilities.doubleToInteger(Math.abs(endPoint.preciseX()*scale))+3);
		bounds.setHeight(Utilities.doubleToInteger(Math.abs(endPoint.preciseY()*scale))+3);
		
		bounds.expand(30,30);
		
		return bounds;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.translate(
				(float)(statistics.getX()*scale),
				(float)(statistics.getY()*scale));
		endPoint = statistics.getPrecisePoint(1);
		PrecisionPoint point1 = new PrecisionPoint(0,0);
		PrecisionPoint point2 = new PrecisionPoint(endPoint);
		// Only the end point is scaled. The start stays at (0,0) because the graphics are already
		// translated to the scaled position.
		point2.scale(scale);
		
		Path path = new Path(null);
		path.moveTo((float)point1.preciseX(), (float)point1.preciseY());
		path.lineTo((float)point2.preciseX(), (float)point2.preciseY());
		graphics.drawPath(path);
		path.dispose();
	}

}
