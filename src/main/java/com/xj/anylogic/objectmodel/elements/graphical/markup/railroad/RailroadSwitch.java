/*
 * Models a railroad switch as a connectable markup element. Its incoming and outgoing connection
 * lists both come from Connections.of, and the boolean argument picks the direction.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup.railroad;

import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;

import java.util.List;

/**
 * A railroad switch at (x, y) where rail track ends meet.
 */
public class RailroadSwitch extends AbstractMarkup implements IConnectable, IRailElement {

	public RailroadSwitch() {
	}

	@Override
	public List<IConnection> getIncomingConnections() {
		// true selects incoming connections; the outgoing getter below passes false.
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}
}
