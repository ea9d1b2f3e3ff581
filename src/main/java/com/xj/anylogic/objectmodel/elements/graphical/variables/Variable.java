package com.xj.anylogic.objectmodel.elements.graphical.variables;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.List;

/**
 * Base of the variables of an agent class: a named element placed by its centre, which links and
 * flows can attach to. Variables sort by name.
 */
public abstract class Variable extends AbstractGraphicalElement implements IConnectable, Comparable<Variable> {

	protected Variable() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}

	@Override
	public List<IConnection> getIncomingConnections() {
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}

	@Override
	public int compareTo(Variable other) {
		int c = String.CASE_INSENSITIVE_ORDER.compare(getName(), other.getName());
		return c != 0 ? c : getName().compareTo(other.getName());
	}
}
