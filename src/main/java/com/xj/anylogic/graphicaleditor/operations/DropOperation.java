/*
 * Behaves as a clone operation for one or several editables; it adds only constructors that pass
 * them to CloneOperation.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.IEditable;

import java.util.Collection;

public class DropOperation extends CloneOperation {

	public DropOperation(IEditable editable) {
		super(editable);
	}

	public DropOperation(Collection<IEditable> editables) {
		super(editables);
	}

}
