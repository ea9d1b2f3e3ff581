/*
 * Editable wrapper for a Break action that reuses EditableActionElement behaviour unchanged and is
 * marked resizable.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.Break;

public class EditableBreak extends EditableActionElement<Break> implements IResizable {

	public EditableBreak(Break aModel) {
		super(aModel);
	}
	
}
