package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * Eight resize handles are added unconditionally, without consulting supportsOperation.
 */
public class CADDrawingEditor extends GenericEditor {
	
	public CADDrawingEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}
	
	protected void createHandles() {
		handles.add(new ResizeHandle(editable, 13));
		handles.add(new ResizeHandle(editable, 15));
		handles.add(new ResizeHandle(editable, 5));
		handles.add(new ResizeHandle(editable, 7));
		handles.add(new ResizeHandle(editable, 1));
		handles.add(new ResizeHandle(editable, 12));
		handles.add(new ResizeHandle(editable, 4));
		handles.add(new ResizeHandle(editable, 3));
	}
	
}
