/*
 * Editor for a rectangle node whose move request yields a NodeMoveOperation instead of the generic
 * MoveOperation. Other operations, commands and handles come from GenericEditor.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleNode;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.NodeMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class NodeEditor extends GenericEditor
{

	private EditableRectangleNode editableNode;

	public NodeEditor(AbstractModelElement model, IEditable editable)
	{
		super(model, editable);
		// The cast throws ClassCastException for an editable that is not an EditableRectangleNode.
		editableNode = (EditableRectangleNode)editable;
	}
	
	public EditCommand createCommand()
	{
		EditCommand editCommand = super.createCommand();
		
		return editCommand;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IOperation> T createOperation(Class<T> operationClass)
	{
		// Exact-class match: a move request gets a NodeMoveOperation without consulting
		// supportsOperation.
		if(operationClass == MoveOperation.class)
		{
			return (T) new NodeMoveOperation(editable);
		}
		return super.createOperation(operationClass);
	}
	
}
