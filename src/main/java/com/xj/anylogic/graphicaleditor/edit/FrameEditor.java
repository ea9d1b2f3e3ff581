/*
 * Editor for a frame that makes only three resize handles, at east, south and south-east, so the
 * frame is sized from its bottom-right side. It creates no rotate, centre or label handles and
 * does not consult supportsOperation.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class FrameEditor extends GenericEditor
{

	public FrameEditor(AbstractModelElement model, IEditable editable)
	{
		super(model, editable);
	}

	@Override
	protected void createHandles()
	{
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SE));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_E));
		handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_S));		
	}

}
