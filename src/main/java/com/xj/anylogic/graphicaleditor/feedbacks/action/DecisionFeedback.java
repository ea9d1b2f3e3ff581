package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.editable.action.EditableDecision;

/**
 * Outline of a decision, as its figure draws it.
 */
public class DecisionFeedback extends CodeFeedback {

	public DecisionFeedback(EditableDecision block) {
		super(block);
	}
}
