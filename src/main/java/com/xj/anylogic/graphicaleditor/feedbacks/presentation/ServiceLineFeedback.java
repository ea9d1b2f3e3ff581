/*
 * Draws the feedback for a service line as a straight segment from its position to its second
 * point, and reports a padded area around it. The second point comes from getPrecisePoint(1) as an
 * offset from the line's position. Both methods re-read it on each call and scale it by the
 * inherited factor.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServiceLine;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.graphics.Path;

public class ServiceLineFeedback extends AbstractFeedback {

	EditableServiceLine editableServiceLine;
	private PrecisionPoint precisePoint;

	public ServiceLineFeedback(EditableServiceLine editableServiceLine) {
		super();
		this.editableServiceLine = editableServiceLine;
	}

	@Override
	public Rectangle getBounds() {
		precisePoint = editableServiceLine.getPrecisePoint(1);

		// On each axis the corner is the smaller of start and end, moved one pixel outward. Width
		// and height are the offset's absolute size plus 3, and expand then adds 30 on every side.
		// For x 10, offset (-20, 5) and scale 1, the corner x is -11 and the width 23, which
		// become -41 and 83.
		bounds.setLocation(
				Utilities.doubleToInteger((editableServiceLine.getX() + Math
						.min(0, precisePoint.preciseX()))
						* scale) - 1,
				Utilities.doubleToInteger((editableServiceLine.getY() + Math
						.min(0, precisePoint.preciseY()))
						* scale) - 1);
		bounds.setWidth(Utilities.doubleToInteger(Math.abs(precisePoint
				.preciseX()
				* scale)) + 3);
		bounds.setHeight(Utilities.doubleToInteger(Math.abs(precisePoint
				.preciseY()
				* scale)) + 3);
		bounds.expand(30, 30);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// Moves the origin to the line's start, so the path below is built relative to it with the
		// start at (0, 0).
		g.translate((float) (editableServiceLine.getX() * scale),
				(float) (editableServiceLine.getY() * scale));
		precisePoint = editableServiceLine.getPrecisePoint(1);

		PrecisionPoint startPoint = new PrecisionPoint(0, 0);
		PrecisionPoint endPoint = new PrecisionPoint(precisePoint);
		endPoint.scale(scale);

		Path path = new Path(null);
		path.moveTo((float) startPoint.preciseX(),
				(float) startPoint.preciseY());
		path.lineTo((float) endPoint.preciseX(), (float) endPoint.preciseY());
		g.drawPath(path);
		path.dispose();
	}

	/**
	 * Рисуем стрелку.
	 */
	private void drawArrowHead(Path p, PrecisionPoint endPoint,
			PrecisionPoint lastPoint) {

		// Appends an open V-shaped head to the path, running from one side through a tip to the
		// other. The tip sits arrowOffset back from endPoint along the unit normal of the
		// end-to-last vector, and the base a further arrowLength back. The sides lie arrowWidth
		// out on each side, perpendicular to that normal, and all three sizes are scaled first.
		Vector normalVector = Utilities.getNormalVector(new Vector(endPoint,
				lastPoint));

		double arrowOffset = 5;
		double arrowLength = 5;
		double arrowWidth = 3;

		arrowOffset *= scale;
		arrowWidth *= scale;
		arrowLength *= scale;

		PrecisionPoint bendToArrow = new PrecisionPoint(endPoint);
		bendToArrow.translate(-normalVector.x * arrowOffset, -normalVector.y
				* arrowOffset);

		PrecisionPoint bendArrowhead = new PrecisionPoint(endPoint);
		bendArrowhead.translate(-normalVector.x
				* (arrowOffset + arrowLength), -normalVector.y
				* (arrowOffset + arrowLength));

		PrecisionPoint bendToReverseArrow = new PrecisionPoint(bendArrowhead);
		bendToReverseArrow.translate(-normalVector.y * arrowWidth,
				normalVector.x * arrowWidth);
		PrecisionPoint bendBelowArrow = new PrecisionPoint(bendArrowhead);
		bendBelowArrow.translate(normalVector.y * arrowWidth, -normalVector.x
				* arrowWidth);

		p.moveTo((float) bendToReverseArrow.preciseX(),
				(float) bendToReverseArrow.preciseY());
		p.lineTo((float) bendToArrow.preciseX(),
				(float) bendToArrow.preciseY());
		p.lineTo((float) bendBelowArrow.preciseX(),
				(float) bendBelowArrow.preciseY());
	}
}
