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
		// These are the same eight resize codes as GenericEditor, but always added. There are no
		// rotate, center or label handles.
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
