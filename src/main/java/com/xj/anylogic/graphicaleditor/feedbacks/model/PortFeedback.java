/*
 * Draws the square feedback for a port node that is 8 units wide: exactly on the node while an
 * operation is set, 3 pixels larger on each side otherwise. Painting works from the node's
 * top-left corner, and getBounds returns a square around the port center that covers both
 * outlines.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditablePort;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback for the model ports.
 */
public class PortFeedback extends AbstractFeedback {

	private EditablePort port;

	public PortFeedback(EditablePort port) {
		this.port = port;
	}

	protected void paintFigure(Graphics g) {
		// Half the 8 unit port, so the translate puts (0,0) on the port's top-left corner.
		int toCenterPortNode = 4;
		g.translate(Utilities.getScaled(port.getX() - toCenterPortNode, scale),
				Utilities.getScaled(port.getY() - toCenterPortNode, scale));

		int rectWidth = Utilities.getScaled(8.0, scale);
		int rectHeight = Utilities.getScaled(8.0, scale);

		if (operationClass != null) {
			g.drawRectangle(0, 0, rectWidth, rectHeight);
		} else {
			g.drawRectangle(-3, -3, rectWidth + 6, rectHeight + 6);
		}
	}

	public Rectangle getBounds() {
		// Uses the diagonal of the scaled 8 by 8 port plus 8 pixels; at scale 1 the diagonal
		// truncates to 11, half is 19 and the square is 38.
		int half = 2 + (int) Math.hypot(8 * scale, 8 * scale) + 6;
		bounds.x = Utilities.getScaled(port.getX(), scale) - half;
		bounds.y = Utilities.getScaled(port.getY(), scale) - half;
		bounds.width = bounds.height = 2 * half;

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		repaint();
	}
}
