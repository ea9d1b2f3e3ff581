package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;

import java.util.Set;

/**
 * Connectable that can be given a set of EditableConnection objects as hanging connections, with
 * the same shape as ConnectionConnectable.
 */
public interface SDConnectable extends Connectable{
	public void setHangingConnections(Set<EditableConnection> hanging);
}
