/*
 * Provides an editor that shows a selected element without allowing edits. Activation places the
 * element's feedback figure on the viewer's feedback layer. Unless the editable is an EditableEO,
 * it also adds a rectangular outline around that figure. A zoom listener keeps both figures scaled
 * to the viewer zoom, and deactivation removes the figures and the listener. It supports no
 * operations and yields no commands.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.edit.AbstractEditor;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableEO;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.operations.AbstractEditOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class ReadOnlyEditor extends AbstractEditor {

	protected IEditable editable;
	
	protected AbstractModelElement model;
	protected AbstractFeedback feedback;
	AbstractFeedback outlineFeedback;
	
	/**
	 * Pushes a zoom change to whichever feedback figures exist; both are null before activation
	 * and after deactivation.
	 */
	protected ZoomListener zoomListener = new ZoomListener() {
		public void zoomChanged(double zoom) {
			if (feedback != null) {
				feedback.setScale(zoom);
			}
			if (outlineFeedback != null) {
				outlineFeedback.setScale(zoom);
			}
		}
	};

	public ReadOnlyEditor(AbstractModelElement model, IEditable editable) {
		this.editable = editable;
		this.model = model;
	}

	@Override
	public void activate() {
		Map<AbstractModelElement, IEditable> editables = new HashMap<AbstractModelElement, IEditable>(1, 1);
		editables.put(model, editable);
		feedback = (AbstractFeedback) FeedbackFactory.createFeedback(editable);
		if (!(editable instanceof EditableEO)) {
			outlineFeedback = new OutlineFeedback(feedback);
		}
		if (feedback != null) {
			getViewer().getFeedbackLayer().add(feedback);
		}
		if (outlineFeedback != null) {
			getViewer().getFeedbackLayer().add(outlineFeedback);
		}
		getViewer().getZoomManager().addZoomListener(zoomListener);
		// Applies the current zoom at once, because the listener only fires on later changes.
		zoomListener.zoomChanged(getViewer().getZoomManager().getZoom());
		super.activate();
		getViewer().getFeedbackLayer().repaint();
	}

	@Override
	public void deactivate() {
		// Guards against removing figures and the listener twice.
		if (isActivated()) {
			if (feedback != null) {
				getViewer().getFeedbackLayer().remove(feedback);
			}
			if (outlineFeedback != null) {
				getViewer().getFeedbackLayer().remove(outlineFeedback);
			}
			feedback = null;
			outlineFeedback = null;
			getViewer().getZoomManager().removeZoomListener(zoomListener);
			super.deactivate();
			getViewer().getFeedbackLayer().repaint();
			getViewer().getHandleLayer().repaint();
		}
	}

	@Override
	public <T extends IOperation> T createOperation(Class<T> type) {
		return (T)new AbstractEditOperation() {};
	}

	@Override
	public boolean supportsOperation(Class<? extends IOperation> type) {
		return false;
	}

	@Override
	public EditCommand createCommand() {
		return null;
	}

	/**
	 * Draws a rectangle 5 units outside the feedback's bounds as they were when the outline was
	 * built.
	 */
	class OutlineFeedback extends AbstractFeedback {
	
		private Rectangle originalBounds;
	
		public OutlineFeedback(AbstractFeedback feedback) {
			// Captures the feedback bounds once, at unscaled size; later zoom changes rescale this
			// copy rather than reading the feedback again.
			originalBounds = new PrecisionRectangle(feedback.getBounds());
		}
		
		@Override
		public Rectangle getBounds() {
			// Original (10, 10, 100x50) at scale 2 becomes (20, 20, 200x100) and, expanded by 5 on
			// each side, (15, 15, 210x110).
			bounds.setBounds(originalBounds);
			bounds.scale(scale);
			bounds.expand(5, 5);
			return bounds;
		}
	
		@Override
		protected void paintFigure(Graphics g) {
			// Width and height are reduced by 1 so the one-pixel stroke stays inside the bounds.
			g.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		}
	}

}
