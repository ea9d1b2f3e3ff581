package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;

import java.util.Set;

/**
 * Connectable that can also be given a set of EditableConnection objects as its hanging
 * connections.
 */
public interface ConnectionConnectable extends Connectable{
	public void setHangingConnections(Set<EditableConnection> hanging);
}
