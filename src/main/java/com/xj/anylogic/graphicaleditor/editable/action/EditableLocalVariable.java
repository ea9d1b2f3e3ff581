/*
 * Editable wrapper for a LocalVariable action that adds nothing to EditableActionElement beyond
 * marking itself resizable.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.LocalVariable;

public class EditableLocalVariable extends EditableActionElement<LocalVariable> implements IResizable {

	public EditableLocalVariable(LocalVariable aModel) {
		super(aModel);
	}
	
}
