/*
 * Editor for a GIS map that always creates all eight resize handles, four corners and four sides,
 * without asking supportsOperation. It adds no rotate, centre or label handle. Activation,
 * listeners and commands are inherited from GenericEditor.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class GISMapEditor extends GenericEditor
{

	public GISMapEditor(AbstractModelElement model, IEditable editable)
	{
		super(model, editable);
	}

	@Override
	protected void createHandles()
	{
		// The list is not cleared here, so this relies on deactivate or recreateHandles having
		// emptied it first.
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
