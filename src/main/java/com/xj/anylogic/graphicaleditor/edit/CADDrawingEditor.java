/*
 * Editor for a CAD drawing that always adds eight resize handles, four at the corners and four on
 * the sides. Unlike the other editors, it does not check supportsOperation and does not clear the
 * handle list first.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class CADDrawingEditor extends GenericEditor {
	
	public CADDrawingEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}
	
	protected void createHandles() {
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_NE));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_NW));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SE));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SW));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_E));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_N));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_S));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_W));
	}
	
}
