/*
 * Edits a plain dependency connection through a feedback figure on the viewer's feedback layer.
 * While active, a PropertyChangeCommand records model changes; a listener repaints the feedback's
 * old and new areas; and a zoom listener keeps the feedback scaled. Only moves are supported,
 * carried out by a dependency-specific operation. createCommand hands the recorded changes to an
 * EditCommand and starts a fresh recorder.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditablePlainDependency;
import com.xj.anylogic.graphicaleditor.feedbacks.model.dependencies.PlainDependencyFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PlainDependencyEditOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.PlainDependenceConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;

public class PlainDependencyEditor extends AbstractEditor {

	protected PlainDependenceConnection model;
	protected EditablePlainDependency editable;

	private PropertyChangeCommand propertyCommand;
	protected PlainDependencyFeedback feedback;
	/**
	 * Holds the feedback bounds from the last repaint so the next change can clear that area.
	 */
	protected Rectangle lastUpdatedArea = new Rectangle();

	PlainDependencyEditor(PlainDependenceConnection _model, EditablePlainDependency _editable){
		model = _model;
		editable = _editable;
	}

	public void activate(){
		Map<AbstractModelElement, IEditable> map = new HashMap<AbstractModelElement, IEditable>(1, 1);
		map.put(model, editable);

		// The satellites are set to an empty map, so this editor manages no neighbouring elements.
		setSatellites(Collections.EMPTY_MAP);

		// Recording starts before any edit operation runs, so every property change made during
		// the edit is captured.
		propertyCommand = new PropertyChangeCommand(getViewer().getContainerElement(), editable.getModel());
		propertyCommand.startListen();

		// create feedback
		feedback = new PlainDependencyFeedback(editable);

		getViewer().getFeedbackLayer().add(feedback);

		// add property listener
		editable.getModel().addPropertyChangeListener(updateListener);
		// Called once with null to paint the initial feedback area; the listener never reads its
		// event.
		updateListener.propertyChange(null);
		getViewer().getZoomManager().addZoomListener(zoomListener);
		// Applies the current zoom right away, since the listener only reacts to later changes.
		zoomListener.zoomChanged(getViewer().getZoomManager().getZoom());

		super.activate();
		
		getViewer().getFeedbackLayer().repaint();
	}

	public void deactivate(){
		// Teardown reverses activate: the recorder stops, the listeners are removed, and the
		// feedback is detached before the generic deactivation.
		propertyCommand.stopListen();
		propertyCommand = null;

		editable.getModel().removePropertyChangeListener(updateListener);
		getViewer().getFeedbackLayer().remove(feedback);
		feedback = null;
		getViewer().getZoomManager().removeZoomListener(zoomListener);

		super.deactivate();
		
		getViewer().getFeedbackLayer().repaint();
		getViewer().getHandleLayer().repaint();
	}


	public void updateFeedbackOperation(Class<? extends IOperation> op, boolean isWrong){
		super.updateFeedbackOperation(op, isWrong);
		// The feedback always receives false as the second argument, whatever the caller passed.
		// Only the wrong-operation flag is forwarded.
		feedback.setOperation(op, false);
		feedback.setOperationIsWrong(isWrong);
	}

/**
 * Repaints the area previously covered by the feedback and the area it covers now
 */
	protected PropertyChangeListener updateListener = new PropertyChangeListener(){
		// The old area is repainted first, then the new bounds are copied and repainted, so both
		// the vacated and the newly covered regions are redrawn. Copying keeps later changes to
		// the feedback's bounds from altering the stored rectangle.
		public void propertyChange(PropertyChangeEvent evt){
			// repaint the old area
			getViewer().getFeedbackLayer().repaint(lastUpdatedArea);

			lastUpdatedArea = feedback.getBounds().getCopy();

			getViewer().getFeedbackLayer().repaint(lastUpdatedArea);
		}
	};

	@SuppressWarnings("unchecked")
	public <T extends IOperation> T createOperation(Class<T> operationClass){
		if (supportsOperation(operationClass)){
			return (T)new PlainDependencyEditOperation(editable);
		}
		return null;
	}

	public boolean supportsOperation(Class<? extends IOperation> operationClass){
		if ((operationClass == MoveOperation.class))
			return true;
		return false;
	}

	public EditCommand createCommand(){
		AbstractContainerElement container = getViewer().getContainerElement();
		// The recorder that has been capturing changes becomes the command's content. A fresh
		// recorder replaces it and listens only if the old one was listening, so later edits go
		// into the next command.
		PropertyChangeCommand pcc = propertyCommand;
		propertyCommand = new PropertyChangeCommand(container, editable.getModel());
		if (pcc.isListening()){
			pcc.stopListen();
			propertyCommand.startListen();
		}
		pcc.setElement(model);
		return new EditCommand(container, pcc, null);
	}

	private ZoomListener zoomListener = new ZoomListener(){
		public void zoomChanged(double newScale){
			feedback.setScale(newScale);
		}

	};



	public Object getAdapter(Class adapter){
		return null;
	}


}
