/*
 * Editor for a link connection. It adds a link handle and a polarity handle after the handles
 * ConnectionEditor builds. It creates LinkEditOperation directly for the link and passes every
 * other operation request to the parent.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.handles.LinkHandle;
import com.xj.anylogic.graphicaleditor.handles.LinkPolarityHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LinkEditOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class LinkEditor extends ConnectionEditor
{
	private EditableLink link;
	
	public LinkEditor(AbstractModelElement model, IEditable editable)
	{
		super(model, editable);
		// The cast is done once here and throws ClassCastException if the editable is not an
		// EditableLink.
		link = (EditableLink)editable;
	}	
	
	@Override
	protected void createHandles() 
	{
		super.createHandles();
		handles.add(new LinkHandle(link));
		handles.add(new LinkPolarityHandle(link));
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IOperation> T createOperation(Class<T> operationClass) 
	{
		// LinkEditOperation skips supportsOperation and reflection, so this type is always created
		// here.
		if(LinkEditOperation.class.equals(operationClass))
		{
			return (T) new LinkEditOperation(link);
		}
		return super.createOperation(operationClass);
	}

}
