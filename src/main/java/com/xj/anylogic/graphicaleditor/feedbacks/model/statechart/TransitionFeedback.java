/*
 * Draws the drag feedback for a statechart transition being edited: a small circle at each hanging
 * end, and the routed polyline with an arrowhead while its points are changing. getBounds must run
 * before paintFigure, because it fills the scaled points array and the arrow rotation that
 * painting reads. The points are scaled and kept relative to the transition's own position. Both
 * methods add that scaled position back, one through the bounds and one through a graphics
 * translation.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableTransition;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class TransitionFeedback extends AbstractFeedback
{
	private EditableTransition transition;
	/**
	 * Scaled coordinates of the transition's points as x,y pairs, relative to the transition's
	 * origin, rebuilt on every getBounds call.
	 */
	private int[] points;
	
	private boolean active = true;
	private int minX;
	private int minY;
	/**
	 * Arrowhead angle in degrees, derived from the last segment in getBounds.
	 */
	private int rotation;
	
	public TransitionFeedback(EditableTransition transition)
	{
		this.transition = transition;
	}
	
	@Override
	protected void paintFigure(Graphics graphics)
	{
		// A hanging end gets a 6x6 circle centred on it: red when the feedback is wrong, green
		// when that end is connected, white otherwise.
		if(transition.isSourceHanging())
		{
			if(wrong)
			{
				graphics.setBackgroundColor(ColorConstants.red);
			}
			else
			{
				graphics.setBackgroundColor(transition.isSourceConnected() ? ColorConstants.green : ColorConstants.white);
			}
			
			Point sourcePoint = transition.getSourcePoint();
			System.out.println(scale);
			sourcePoint.x = Utilities.doubleToInteger(sourcePoint.preciseX() * scale);
			sourcePoint.y = Utilities.doubleToInteger(sourcePoint.preciseY() * scale);
			graphics.fillOval(sourcePoint.x - 3, sourcePoint.y - 3, 6, 6);
			graphics.drawOval(sourcePoint.x - 3, sourcePoint.y - 3, 6, 6);
		}
		
		if(transition.isTargetHanging())
		{
			if(wrong)
			{
				graphics.setBackgroundColor(ColorConstants.red);
			}
			else
			{
				graphics.setBackgroundColor(transition.isTargetConnected() ? ColorConstants.green : ColorConstants.white);
			}
			
			Point targetPoint = transition.getTargetPoint();
			targetPoint.x = Utilities.doubleToInteger(targetPoint.preciseX() * scale);
			targetPoint.y = Utilities.doubleToInteger(targetPoint.preciseY() * scale);
			graphics.fillOval(targetPoint.x - 3, targetPoint.y - 3, 6, 6);
			graphics.drawOval(targetPoint.x - 3, targetPoint.y - 3, 6, 6);
		}
		
		if(transition.arePointsChanging())
		{
			// Moves the origin to the scaled transition position, since points holds offsets from
			// it.
			graphics.translate(Utilities.doubleToInteger(transition.getX() * scale), Utilities.doubleToInteger(transition.getY() * scale));
			graphics.drawPolyline(points);
			
			graphics.translate(0.5f, 0.5f);
			// Moves the origin to the last point so the arrow shape is drawn at the line's end,
			// then rotates and scales it to match the zoom.
			graphics.translate(points[points.length - 2], points[points.length - 1]); 
			graphics.rotate(rotation);
			// Fills the arrow with the line colour so the head matches the stroke.
			graphics.setBackgroundColor(graphics.getForegroundColor());
			graphics.scale(scale);
			graphics.fillPolygon(FigureConstants.TRANSITION_ARROW);
		}		
	}
	
	@Override
	public Rectangle getBounds()
	{
		// Reallocates only when the point count has changed; otherwise the array is reused.
		if(points == null || points.length != 2 * transition.getPointsCount()) points = new int[transition.getPointsCount() * 2];
		
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		// width and height first collect the maximum x and y, and are turned into extents after
		// the loop.
		bounds.width = Integer.MIN_VALUE;
		bounds.height = Integer.MIN_VALUE;
		
		for(int i = 0; i < points.length; i += 2)
		{
			Point point = transition.getPoint(i / 2);
			points[i] = (int) Math.floor(point.preciseX() * scale);
			points[i + 1] = (int) Math.floor(point.preciseY() * scale);

			if(points[i] < minX) minX = points[i];
			if(points[i] > bounds.width) bounds.width = points[i];
			if(points[i + 1] < minY) minY = points[i + 1];
			if(points[i + 1] > bounds.height) bounds.height = points[i + 1];
		}
		
		// Margin on every side grows with the zoom, e.g. scale 2 gives 6: with x from 10 to 50,
		// width becomes 50 + 12 - 10 = 52 and minX becomes 4.
		int i = 4 + (int) scale;
		
		bounds.width += 2 * i - minX;
		bounds.height += 2 * i - minY;
		minX -= i;
		minY -= i;
		
		// Reads the last two points, so it needs at least two points; atan2 takes dx then dy. A
		// rightward last segment (dx 10, dy 0) gives 90 - 90 = 0, a downward one (dx 0, dy 10)
		// gives 90.
		int i1 = points.length - 2;
		rotation = 90 - (int) Math.toDegrees(Math.atan2(points[i1] - points[i1 - 2], points[i1 + 1] - points[i1 - 1]));
		
		// Converts the relative minimum to editor coordinates by adding the scaled transition
		// position.
		bounds.x = minX + Utilities.doubleToInteger(transition.getX() * scale);
		bounds.y = minY + Utilities.doubleToInteger(transition.getY() * scale);
		
		return bounds;
	}
}
