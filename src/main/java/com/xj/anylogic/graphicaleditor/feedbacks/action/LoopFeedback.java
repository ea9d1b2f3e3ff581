package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.editable.action.EditableLoop;

/**
 * Outline of the block of a loop, as its figure draws it.
 */
public class LoopFeedback extends CodeFeedback {

	public LoopFeedback(EditableLoop block) {
		super(block);
	}
}
