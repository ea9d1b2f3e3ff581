/*
 * Resize handle that keeps ResizeHandle's placement and drawing but makes the editor run
 * AltResizeOperation when it is dragged.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.AltResizeOperation;

/**
 * Resize handle that uses the alternative resize operation.
 */
public class AltResizeHandle extends ResizeHandle {

	public AltResizeHandle(IEditable editable, int type) {
		super(editable, type);
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return AltResizeOperation.class;
	}
}
