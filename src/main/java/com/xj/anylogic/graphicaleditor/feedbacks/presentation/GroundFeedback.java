package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.editable.markup.EditableGround;

/**
 * Feedback of a ground: the feedbacks of the markup it holds.
 */
public class GroundFeedback extends NestedFeedback {

	public GroundFeedback(EditableGround ground) {
		super(ground);
	}
}
