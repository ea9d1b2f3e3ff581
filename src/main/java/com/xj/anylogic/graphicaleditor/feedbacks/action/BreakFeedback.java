package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.editable.action.EditableBreak;

/**
 * Outline of a break block, as its figure draws it.
 */
public class BreakFeedback extends CodeFeedback {

	public BreakFeedback(EditableBreak block) {
		super(block);
	}
}
