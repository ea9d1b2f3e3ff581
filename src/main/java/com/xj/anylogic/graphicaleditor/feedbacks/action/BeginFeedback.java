package com.xj.anylogic.graphicaleditor.feedbacks.action;

import com.xj.anylogic.graphicaleditor.editable.action.EditableActionChart;

/**
 * Outline of the start of an action chart, as its figure draws it.
 */
public class BeginFeedback extends CodeFeedback {

	public BeginFeedback(EditableActionChart block) {
		super(block);
	}
}
