/*
 * Editable wrapper for a Decision action; EditableActionLink checks for this type to recognise
 * true and false branches.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;

public class EditableDecision extends EditableActionElement<Decision> implements IResizable {

	public EditableDecision(Decision aModel) {
		super(aModel);
	}
	
}
