/*
 * Draws a round selection ring around a model element, centered on its position with a size fixed
 * in model units. While an operation is set, the ring is drawn inset inside the same bounds.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.editable.AbstractEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback for model elements.
 */
public class ModelElementFeedback extends AbstractFeedback {

	private AbstractEditable element;

	public ModelElementFeedback(AbstractEditable element) {
		this.element = element;
	}

	protected void paintFigure(Graphics g) {
		if (operationClass != null)
			g.drawOval(bounds.x + 3 - 1, bounds.y + 3 - 1, bounds.width + 1 - 2 * 3, bounds.height + 1 - 2 * 3);
		else
			g.drawOval(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}

	public Rectangle getBounds() {
		// A 16 unit node plus 6 pixels, centered on the element; at scale 1 the square is 22
		// pixels.
		double size = 16 * scale + 6;

		bounds.x = (int) Math.round(element.getX() * scale - size / 2);
		bounds.y = (int) Math.round(element.getY() * scale - size / 2);
		bounds.width = bounds.height = (int) Math.ceil(size);

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		repaint();
	}
}
