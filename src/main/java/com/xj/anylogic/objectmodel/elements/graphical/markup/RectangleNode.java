/*
 * Gives a rectangular node its incoming and outgoing connections by asking Connections with this
 * node and a direction flag, true for incoming and false for outgoing; its bounds come from
 * AbstractRectangleMarkup.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.List;

/**
 * A rectangular network node; paths end on its outline.
 */
public class RectangleNode extends AbstractRectangleMarkup implements IConnectableNode {

	public RectangleNode() {
	}

	@Override
	public List<IConnection> getIncomingConnections() {
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}
}
