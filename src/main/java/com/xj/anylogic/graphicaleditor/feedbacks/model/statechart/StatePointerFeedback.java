/*
 * Draws feedback for a state pointer: a circle at the target end while that end hangs free, and,
 * while its points change, a line from a filled start dot to an arrowhead. getBounds turns the
 * pointer's two points, which are relative to the pointer's position, into screen coordinates and
 * caches them with the arrow angle, so it must run before paintFigure.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStatePointer;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class StatePointerFeedback extends AbstractFeedback {
	private EditableStatePointer editablePointer;
	
	// feedback
	private Point startPoint;
	private Point endPoint;
	
	private float arrowAngle;
	
	public StatePointerFeedback(EditableStatePointer editablePointer) {
		super();
		this.editablePointer = editablePointer;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		if (editablePointer.isTargetHanging()) {
			// The marker fill shows the drop state: red when the inherited wrong flag is set,
			// green when the target is connected, white otherwise.
			if (wrong) {
				graphics.setBackgroundColor(ColorConstants.red);
			} else {
				graphics.setBackgroundColor(
						editablePointer.isTargetConnected() ? ColorConstants.green : ColorConstants.white);
			}
			
			Point p = editablePointer.getTargetPoint();
			p.x = Utilities.getScaled(p.x, scale);
			p.y = Utilities.getScaled(p.y, scale);
			// The marker is 6 units across, centered on the scaled target point.
			int size = Utilities.getScaled(6.0, scale);
			int half = size / 2;
			graphics.fillOval(p.x - half, p.y - half, size, size);
			graphics.drawOval(p.x - half, p.y - half, size, size);
		}

		if (editablePointer.arePointsChanging()) {
			graphics.drawLine(startPoint, endPoint);
			graphics.setBackgroundColor(graphics.getForegroundColor());
			int radius = Utilities.getScaled(5.0, scale);
			graphics.fillOval(startPoint.x - radius, startPoint.y - radius, radius * 2, radius * 2);
			
			// After a half-pixel shift, the origin moves to the end point and turns along the
			// line; scaling the Graphics lets TRANSITION_ARROW stay in model units.
			graphics.translate(0.5f, 0.5f);
			graphics.translate(endPoint);
			graphics.rotate(arrowAngle);
			graphics.scale(scale);
			graphics.fillPolygon(FigureConstants.TRANSITION_ARROW);
		}
	}
	
	@Override
	public Rectangle getBounds() {
		int tx = Utilities.getScaled(editablePointer.getX(), scale);
		int ty = Utilities.getScaled(editablePointer.getY(), scale);
		
		startPoint = editablePointer.getPoint(0);
		startPoint.scale(scale);
		// The scaled offset is added after the point itself is scaled, so both points end up in
		// the same screen space as the pointer's position.
		startPoint.translate(tx, ty);
		endPoint = editablePointer.getPoint(1);
		endPoint.scale(scale);
		endPoint.translate(tx, ty);
		
		// The bounds enclose both ends with a 10-unit margin, enough for the start dot of radius
		// 5.
		int dx = Utilities.getScaled(10.0, scale);
		bounds.x = Math.min(startPoint.x, endPoint.x) - dx;
		bounds.y = Math.min(startPoint.y, endPoint.y) - dx;
		bounds.width = Math.abs(startPoint.x - endPoint.x) + 2 * dx;
		bounds.height = Math.abs(startPoint.y - endPoint.y) + 2 * dx;
		
		// The angle of the line from start to end, used to turn the arrowhead.
		arrowAngle = (float)Math.toDegrees(
				Math.atan2(endPoint.y - startPoint.y, endPoint.x - startPoint.x));
		
		return bounds;
	}
}
