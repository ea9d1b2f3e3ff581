package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.editable.action.EditableReturn;

/**
 * Outline of a return block, as its figure draws it.
 */
public class EndFeedback extends CodeFeedback {

	public EndFeedback(EditableReturn block) {
		super(block);
	}
}
