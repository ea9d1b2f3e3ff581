package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.editable.action.EditableLocalVariable;

/**
 * Outline of a local variable block, as its figure draws it.
 */
public class LocalVariableFeedback extends CodeFeedback {

	public LocalVariableFeedback(EditableLocalVariable block) {
		super(block);
	}
}
