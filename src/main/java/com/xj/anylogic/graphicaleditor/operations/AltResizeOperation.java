/*
 * Resize operation that always reports CTRL on top of the real modifiers, so ResizeOperation sees
 * it held.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;

public class AltResizeOperation extends ResizeOperation {

	public AltResizeOperation(IEditable editable) {
		super(editable);
	}

	public int getModifiers() {
		return super.getModifiers() | CTRL;
	}
}
