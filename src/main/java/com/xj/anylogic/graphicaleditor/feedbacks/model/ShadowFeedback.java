/*
 * Shows a variable's parent element's shadow feedback moved to the variable's position. The
 * constructor builds an editable wrapper for the variable model's parent and asks the factory for
 * that wrapper's shadow feedback, which does the actual drawing. Painting and bounds both apply
 * the same scaled offset between the variable and the parent position. Operation and scale changes
 * are forwarded to the inner feedback so its geometry and style match this one.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnectableVariable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Wrapper delegating painting to the shadow feedback of the parent element,
 * shifted to the position of the variable.
 */
public class ShadowFeedback extends AbstractFeedback {

	private EditableConnectableVariable variable;
	private AbstractGraphicalEditable parent;

	private Rectangle cachedBounds = new Rectangle();
	private AbstractFeedback shadowFeedback;

	public ShadowFeedback(EditableConnectableVariable variable) {
		this.variable = variable;
		this.parent = (AbstractGraphicalEditable) EditableFactory.createEditable(variable.getModel().getParent());
		// The cast assumes the factory returns an AbstractFeedback, since painting, bounds and
		// scaling are delegated through that type.
		this.shadowFeedback = (AbstractFeedback) FeedbackFactory.createShadowFeedback(parent);
	}

	protected void paintFigure(Graphics g) {
		// The parent feedback draws around the parent position; shifting by the scaled
		// variable-minus-parent offset moves the drawing onto the variable.
		g.translate(Utilities.getScaled(variable.getX() - parent.getX(), scale),
				Utilities.getScaled(variable.getY() - parent.getY(), scale));
		shadowFeedback.paint(g);
	}

	public Rectangle getBounds() {
		// Copies the inner feedback's bounds instead of keeping its rectangle, so the translate
		// does not change the inner feedback.
		bounds.setBounds(shadowFeedback.getBounds());
		bounds.translate(Utilities.getScaled(variable.getX() - parent.getX(), scale),
				Utilities.getScaled(variable.getY() - parent.getY(), scale));
		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		shadowFeedback.setOperation(operationClass, satellite);
		repaint();
	}

	@Override
	public void setScale(double scale) {
		super.setScale(scale);
		// The inner feedback computes its bounds from its own scale, so it must get the same scale
		// or the bounds and drawing would not match.
		shadowFeedback.setScale(scale);
		repaint();
	}
}
