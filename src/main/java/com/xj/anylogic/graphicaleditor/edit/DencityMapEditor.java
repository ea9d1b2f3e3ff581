/*
 * Edit controller for a density map shape with a reduced handle set. It adds a rotate handle when
 * the editable can rotate, and four side resize handles when it can resize; it never creates
 * corner handles. Activation, listeners and commands all come from GenericEditor.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class DencityMapEditor extends GenericEditor
{

	public DencityMapEditor(AbstractModelElement model, IEditable editable)
	{
		super(model, editable);
	}

	@Override
	protected void createHandles()
	{
		// The list is cleared first, so a call on a list that already holds handles replaces the
		// handle set instead of adding to it.
		handles.clear();
		
		if (supportsOperation(RotateOperation.class))
		{
			handles.add(new RotateHandle(editable));
		}
		if (supportsOperation(ResizeOperation.class))
		{
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_E));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_W));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_N));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_S));
		}
	}

}
