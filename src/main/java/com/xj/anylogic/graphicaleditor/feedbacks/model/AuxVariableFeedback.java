/*
 * Draws a circular marker, 14 model units across, centred on an editable's position. It draws a
 * tight circle while a non-satellite operation is set, and otherwise one grown by 4 pixels on
 * every side. setOperation repaints so the change of size shows at once.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class AuxVariableFeedback extends AbstractFeedback {

	private AbstractGraphicalEditable editable;

	public AuxVariableFeedback(AbstractGraphicalEditable editable) {
		this.editable = editable;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// halfs is half the marker size in model units. Translating to (x - 7, y - 7) makes the
		// oval origin the marker's top-left corner; at scale 2 and x = 50 that gives an origin of
		// 86 and a size of 28.
		int halfs = 7;
		int size = Utilities.getScaled(2.0 * halfs, scale);
		graphics.translate(Utilities.getScaled(editable.getX() - halfs, scale),
				Utilities.getScaled(editable.getY() - halfs, scale));

		if (operationClass != null && !satellite) {
			graphics.drawOval(0, 0, size, size);
		} else {
			// The enlarged circle starts 4 pixels before the origin and is 8 pixels wider, so it
			// sticks out 4 pixels on every side.
			int s = size + 8;
			int p = -4;
			graphics.drawOval(p, p, s, s);
		}
	}

	@Override
	public Rectangle getBounds() {
		// The box is centred on the scaled position, with half-side = full scaled diameter + 4. At
		// scale 1 it spans x - 18..x + 18, which covers the enlarged circle's x - 11..x + 11.
		int Radius = Utilities.getScaled(2 * 7.0, scale);
		int halfS = Radius + 4;

		bounds.x = Utilities.getScaled(editable.getX(), scale) - halfS;
		bounds.y = Utilities.getScaled(editable.getY(), scale) - halfS;
		bounds.width = 2 * halfS;
		bounds.height = 2 * halfS;

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass,
			boolean satellite) {
		super.setOperation(operationClass, satellite);
		repaint();
	}

	@Override
	public void setScale(double scale) {
		super.setScale(scale);
	}

}
