package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collection;

/**
 * Operation for cloning one or multiple presentations.
 */
public class CloneOperation extends MoveOperation {

	/**
	 * Label for the single or the multiple clone, fixed in the constructor.
	 */
	private String operationLabel;

	/**
	 * Creates clone operation for single editable.
	 * 
	 * @param editable  editable presentation to be cloned
	 */
	public CloneOperation(IEditable editable) {
		super(editable);
		// A single clone is labelled with the model name of the element.
		operationLabel = UiStrings.cloneOperationPrefix + " " + editable.getModel().getName();
	}

	/**
	 * Creates clone operation for multiple editables.
	 * 
	 * @param editables  editable presentations to be cloned
	 */
	public CloneOperation(Collection<IEditable> editables) {
		super(editables);
		operationLabel = UiStrings.cloneAllOperationString;
	}

	@Override
	public String getOperationString() {
		return operationLabel;
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.cloneStatusMessage;
	}

}
