package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStateConnection;

import java.util.Set;

/**
 * Connectable that can be given a set of EditableStateConnection objects as its hanging
 * transitions.
 */
public interface TransitionConnectable extends Connectable{
	public void setHangingTransitions(Set<EditableStateConnection> hanging); 
}
