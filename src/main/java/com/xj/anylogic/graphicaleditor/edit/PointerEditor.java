/*
 * Edits a pointer-like connection with a fixed start point and a reconnectable end. The start gets
 * a point handle, the end gets a target connection handle, and reconnection runs as a connection
 * operation on the same editable.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.graphicaleditor.operations.ConnectionOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class PointerEditor extends GenericEditor {
	private Connection connection;
	public PointerEditor(AbstractModelElement element, IEditable editable)
	{
		super(element, editable);
		// The cast requires the editable to be a Connection, so construction fails for other
		// editables.
		connection = (Connection)editable;
	}
	
	protected void createHandles() {
		
		// Only point 0 gets a movable handle; the target end is edited through reconnection
		// instead.
		handles.add(new PointHandle(editable, 0));
		
		handles.add(new ConnectionHandle((Connection)editable, ConnectionHandle.TARGET_HANDLE));
	
		if(supportsOperation(LabelMoveOperation.class))
			handles.add(new LabelHandle(editable));
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IOperation> T createOperation(Class<T> operationClass)
	{
		// Reconnection uses the connection stored by the constructor. All other operations are
		// created by the generic editor.
		if (operationClass == ConnectionOperation.class){
			return (T)new ConnectionOperation(connection);
		}
		return super.createOperation(operationClass);
	}

}
