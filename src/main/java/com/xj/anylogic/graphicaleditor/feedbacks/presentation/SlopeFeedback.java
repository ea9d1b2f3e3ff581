/*
 * Draws slope feedback as a line from the slope's position to a second point, and reports that
 * line's box. getBounds picks the second point and stores it in slopePoint, which paintFigure
 * reuses, so getBounds must run before the first paint.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableSlope;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISloped;
import com.xj.anylogic.objectmodel.elements.graphical.markup.SlopeTypeEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public class SlopeFeedback extends AbstractFeedback {

	EditableSlope editableSlope;
	private PrecisionPoint slopePoint;

	public SlopeFeedback(EditableSlope editableSlope) {
		super();
		this.editableSlope = editableSlope;
	}

	@Override
	public Rectangle getBounds() {

		// A dz slope uses its own second point; any other type gets a fixed 15-unit marker,
		// rotated by the slope's rotation plus 90 degrees.
		if (editableSlope.getModel().getType() == SlopeTypeEnum.dz) {
			slopePoint = editableSlope.getPrecisePoint(1);
		} else {
			slopePoint = new PrecisionPoint(0, -15);
			Utilities.rotatePointByDegrees(slopePoint, editableSlope.getRotation()+90);
		}

		// The corner is the smaller of the two ends on each axis, moved one pixel outward. The
		// size is the absolute scaled offset plus 3, so a zero offset still yields a 3 by 3 box.
		bounds.setLocation(Utilities.doubleToInteger((editableSlope.getX() + Math
				.min(0, slopePoint.preciseX()))
				* scale) - 1,
				Utilities.doubleToInteger((editableSlope.getY() + Math.min(0,
						slopePoint.preciseY()))
						* scale) - 1);
		bounds.setWidth(Utilities.doubleToInteger(Math.abs(slopePoint.preciseX()
				* scale)) + 3);
		bounds.setHeight(Utilities.doubleToInteger(Math.abs(slopePoint.preciseY()
				* scale)) + 3);
		return bounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		// Paints only when the parent cannot be sloped or reports itself as sloped.
		if(!(editableSlope.getModel().getParent() instanceof ISloped)||((ISloped)editableSlope.getModel().getParent()).isSloped()){
			g.translate(Utilities.doubleToInteger(editableSlope.getX()
					* scale), Utilities.doubleToInteger(editableSlope.getY() * scale));
			g.drawLine(0, 0,
					Utilities.doubleToInteger(slopePoint.preciseX() * scale), Utilities.doubleToInteger(slopePoint.preciseY()
							* scale));
		}
	}
}
