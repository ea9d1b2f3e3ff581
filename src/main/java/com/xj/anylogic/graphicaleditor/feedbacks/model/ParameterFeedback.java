/*
 * Draws the feedback ring for a variable node that is 14 units wide: tight around the node while
 * an operation is set, 4 pixels larger otherwise. Painting moves the origin to the node's top-left
 * corner, and the bounds are a square around the center large enough for either ring.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableVariable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ParameterFeedback extends AbstractFeedback {

	private EditableVariable variable;

	public ParameterFeedback(EditableVariable variable) {
		this.variable = variable;
	}

	protected void paintFigure(Graphics g) {
		// Half the 14 unit node, so that after the translate (0,0) is the node's top-left corner.
		int toCenterVariableNode = 7;
		g.translate(Utilities.getScaled(variable.getX() - toCenterVariableNode, scale),
				Utilities.getScaled(variable.getY() - toCenterVariableNode, scale));

		int size = Utilities.getScaled(14.0, scale);

		if (operationClass != null)
			g.drawOval(0, 0, size, size);
		else
			g.drawOval(-4, -4, size + 8, size + 8);
	}

	public Rectangle getBounds() {
		// Reaches a full node size plus 4 pixels from the center, which is more than either ring
		// needs; at scale 1 half is 18 and the square is 36.
		int half = 4 + Utilities.getScaled(14.0, scale);

		bounds.x = Utilities.getScaled(variable.getX(), scale) - half;
		bounds.y = Utilities.getScaled(variable.getY(), scale) - half;
		bounds.width = bounds.height = 2 * half;

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		repaint();
	}
}
