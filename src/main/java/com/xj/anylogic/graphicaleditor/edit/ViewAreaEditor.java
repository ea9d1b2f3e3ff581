/*
 * Gives a view area the inherited handles only while its scaling mode allows scaling, plus a label
 * handle when label moves are supported. The scalingEnabled flag is set from the model in the
 * constructor. While the editor is active, a listener updates the flag when the scaling property
 * changes, then rebuilds the handles and repaints the feedback layer.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableViewArea;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ViewAreaEditor extends GenericEditor {
	
	private EditableViewArea viewArea;
	/**
	 * False when scaling is NONE or SPECIFIED_ZOOM, and true for any other mode, null included.
	 */
	private boolean scalingEnabled;
	
	private PropertyChangeListener scalingListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("View Area Scaling".equals(evt.getPropertyName())) {
				ViewAreaScalingEnum newMode = (ViewAreaScalingEnum)evt.getNewValue();
				// The flag must be updated before the handles are rebuilt, because createHandles
				// reads it.
				updateScalingState(newMode);
				recreateHandles();
				getViewer().getFeedbackLayer().repaint();
			}
		}
	};

	public ViewAreaEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		this.viewArea = (EditableViewArea)editable;
		updateScalingState(viewArea.getModel().getAreaScaling());
	}
	
	private void updateScalingState(ViewAreaScalingEnum viewAreaScaling) {
		scalingEnabled = !(viewAreaScaling == ViewAreaScalingEnum.NONE
				|| viewAreaScaling == ViewAreaScalingEnum.SPECIFIED_ZOOM);
	}
	
	@Override
	public void activate() {
		model.addPropertyChangeListener(scalingListener);
		super.activate();
	}
	
	@Override
	public void deactivate() {
		model.removePropertyChangeListener(scalingListener);
		super.deactivate();
	}

	@Override
	protected void createHandles() {
		if (scalingEnabled) 
			super.createHandles();
		if (supportsOperation(LabelMoveOperation.class))
			handles.add(new LabelHandle(editable));
	}

}
