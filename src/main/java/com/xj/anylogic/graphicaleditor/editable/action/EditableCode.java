/*
 * Editable wrapper for a Code action, inheriting every EditableActionElement behaviour and marked
 * as resizable.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;

public class EditableCode extends EditableActionElement<Code> implements IResizable {

	public EditableCode(Code aModel) {
		super(aModel);
	}
	
}
