/*
 * Places a newly created editable at the operation's start location on every update.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;

public class CreateOperation extends AbstractEditOperation {

	protected IEditable editable;

	public CreateOperation(IEditable editable) {
		this.editable = editable;
	}

	@Override
	public void update() {
		updateEditable();
	}

	/**
	 * Requires an IPositionable editable; only the start location is read, so later pointer
	 * locations do not change the position.
	 */
	protected void updateEditable() {
		((IPositionable)editable).setX(getStartLocation().x);
		((IPositionable)editable).setY(getStartLocation().y);
	}

}
