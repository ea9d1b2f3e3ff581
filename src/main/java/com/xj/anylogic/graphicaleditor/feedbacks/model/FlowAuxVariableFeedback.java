/*
 * Draws feedback for a flow or auxiliary variable centred on its position. On a primary feedback
 * during an operation, a flow shows a scaled valve polygon and other variables a 14-unit circle.
 * Otherwise a frame 4 pixels larger on each side is drawn: square for flows and arrays, round for
 * the rest. setScale rebuilds the valve polygon, so it has to run before a flow is painted.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableVariable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.graphical.variables.FlowAuxVariable;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class FlowAuxVariableFeedback extends AbstractFeedback {

	private EditableVariable editableVariable;

	/**
	 * Ten x,y pairs copied from FLOW_VALVE_POINTS and scaled by setScale.
	 */
	private int[] valvePolygon = new int[20];

	public FlowAuxVariableFeedback(EditableVariable var) {
		this.editableVariable = var;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		int r = 7;
		// The origin moves to the top-left of the 14-unit square around the centre (radius 7).
		graphics.translate(Utilities.getScaled(editableVariable.getX() - r, scale), Utilities.getScaled(editableVariable.getY() - r, scale));
		int d = Utilities.getScaled(14.0, scale);

		if (operationClass != null && !satellite) {
			if (((FlowAuxVariable) editableVariable.getModel()).isFlow()) {
				graphics.drawPolygon(valvePolygon);
			} else {
				graphics.drawOval(0, 0, d, d);
			}
		} else {
			// The frame is 8 pixels wider and starts at -4, so it clears the 14-unit shape by 4
			// pixels on each side.
			d += 8;
			FlowAuxVariable v = (FlowAuxVariable) editableVariable.getModel();
			if (v.isFlow() || v.isArray()) {
				graphics.drawRectangle(-4, -4, d, d);
			} else {
				graphics.drawOval(-4, -4, d, d);
			}
		}
	}

	@Override
	public Rectangle getBounds() {
		// At scale 1 the half size is 18, giving a 36x36 box centred on the variable.
		int halfSize = Utilities.getScaled(14.0, scale) + 4;
		bounds.x = Utilities.getScaled(editableVariable.getX(), scale) - halfSize;
		bounds.y = Utilities.getScaled(editableVariable.getY(), scale) - halfSize;
		bounds.width = 2 * halfSize;
		bounds.height = 2 * halfSize;

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> op, boolean satellite) {
		super.setOperation(op, satellite);
		// The drawn shape depends on the operation and the satellite flag, so it is repainted
		// here.
		repaint();
	}

	@Override
	public void setScale(double scale) {
		super.setScale(scale);
		System.arraycopy(FigureConstants.FLOW_VALVE_POINTS, 0, valvePolygon, 0, 20);

		for (int i = 0; i < valvePolygon.length; i++) {
			valvePolygon[i] = Utilities.getScaled(valvePolygon[i], scale);
		}
	}
}
