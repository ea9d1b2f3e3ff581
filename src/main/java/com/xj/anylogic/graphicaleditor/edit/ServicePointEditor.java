/*
 * Gives a service point element its one handle, a ServicePointHandle, through the createHandles
 * override.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ServicePointHandle;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class ServicePointEditor extends GenericEditor {

	public ServicePointEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}

	@Override
	protected void createHandles() {
		// The handle is added only when rotation is supported; otherwise this editor creates no
		// handles at all.
		if (supportsOperation(RotateOperation.class)) 
			handles.add(new ServicePointHandle(editable));
	}
	
}
