/*
 * Models a port as a connectable graphical element that starts with a visible name label. It gets
 * its incoming and outgoing connections from Connections.of, with the boolean picking the
 * direction.
 */
package com.xj.anylogic.objectmodel.elements.graphical.ports;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.List;

/**
 * A port of an agent class through which connectors link embedded objects; drawn centred on its position.
 */
public class Port extends AbstractGraphicalElement implements IConnectable {

	public Port() {
		// The label is built with the arguments 10 and 0 and shown at once, so a new port displays
		// its name.
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}

	@Override
	public List<IConnection> getIncomingConnections() {
		// true asks for incoming connections; the getter below passes false for outgoing ones.
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}
}
