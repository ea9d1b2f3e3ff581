package com.xj.anylogic.graphicaleditor.editable;

/**
 * Contract for items with a normalize step that takes a target editable.
 */
public interface INormalizable {
	public void normalize(IEditable target);
}
