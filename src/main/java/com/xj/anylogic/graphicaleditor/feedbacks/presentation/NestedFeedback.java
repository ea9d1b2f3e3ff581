/*
 * Builds one feedback per child of a container when it is created, then forwards scale and
 * operation state to those parts. Painting draws every part in turn, and the bounds are the union
 * of the parts' bounds. Nested containers recurse into their own NestedFeedback, so a tree of
 * groups ends in leaf shape feedbacks. Children added to the model later are not picked up,
 * because the parts list is filled only in the constructor.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback of an element that holds other elements (a group, a network, a ground...): the
 * feedbacks of all its children, nested containers included, drawn together. Without children a
 * small cross marks the element's position.
 */
public class NestedFeedback extends AbstractFeedback {

	/**
	 * Half the size of the cross drawn for an element with no parts.
	 */
	private static final int MARK = 5;

	private final IEditable editable;
	private final List<AbstractFeedback> parts = new ArrayList<AbstractFeedback>();

	public NestedFeedback(IEditable editable) {
		this.editable = editable;
		// A model that cannot hold children leaves the parts list empty, so the cross is shown.
		if (editable.getModel() instanceof IHasChildren) {
			for (AbstractModelElement child : ((IHasChildren) editable.getModel()).getChildren()) {
				IEditable childEditable = EditableFactory.createEditable(child);
				// Containers inside the element recurse. A factory result of null, for a child
				// without its own feedback, is skipped.
				AbstractFeedback part = ModelUtilities.isNestedContainer(child) ? new NestedFeedback(childEditable)
						: (AbstractFeedback) FeedbackFactory.createFeedback(childEditable);
				if (part != null) {
					parts.add(part);
				}
			}
		}
	}

	@Override
	public void setScale(double scale) {
		// Each part keeps its own scale, so forwarding is needed before any part's bounds or
		// painting can match the zoom.
		super.setScale(scale);
		for (AbstractFeedback part : parts) {
			part.setScale(scale);
		}
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
		for (AbstractFeedback part : parts) {
			part.setOperation(operationClass, satellite);
		}
	}

	@Override
	public void setOperationIsWrong(boolean wrong) {
		super.setOperationIsWrong(wrong);
		for (AbstractFeedback part : parts) {
			part.setOperationIsWrong(wrong);
		}
	}

	@Override
	protected void paintFigure(Graphics g) {
		// At (50, 30) and scale 2 the bounds are 95, 55, 11, 11, giving arms from (95, 60) to
		// (105, 60) and from (100, 55) to (100, 65).
		if (parts.isEmpty()) {
			Rectangle r = getBounds();
			g.drawLine(r.x, r.y + MARK, r.x + 2 * MARK, r.y + MARK);
			g.drawLine(r.x + MARK, r.y, r.x + MARK, r.y + 2 * MARK);
		}
		for (AbstractFeedback part : parts) {
			// Each part translates and rotates the graphics itself, so restoring the state keeps
			// one part's transform from shifting the next.
			g.pushState();
			part.paint(g);
			g.popState();
		}
	}

	/** The union of the children's bounds, or a small box around the element's position. */
	@Override
	public Rectangle getBounds() {
		if (parts.isEmpty()) {
			double x = 0, y = 0;
			// A non-graphical editable has no position, so its cross sits at the origin.
			if (editable instanceof AbstractGraphicalEditable) {
				x = ((AbstractGraphicalEditable<?>) editable).getX() * scale;
				y = ((AbstractGraphicalEditable<?>) editable).getY() * scale;
			}
			bounds = new Rectangle(Utilities.doubleToInteger(x) - MARK, Utilities.doubleToInteger(y) - MARK, 2 * MARK + 1, 2 * MARK + 1);
		} else {
			// Copied because a part returns its own bounds field, and the union would otherwise
			// grow that part's rectangle.
			bounds = parts.get(0).getBounds().getCopy();
			for (AbstractFeedback part : parts) {
				bounds.union(part.getBounds());
			}
		}
		return bounds;
	}
}
