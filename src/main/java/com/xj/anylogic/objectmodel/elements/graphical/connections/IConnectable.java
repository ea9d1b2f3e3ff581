package com.xj.anylogic.objectmodel.elements.graphical.connections;

import java.util.List;

/**
 * An element that connections (flows, links, transitions, connectors...) can be attached to.
 */
public interface IConnectable {

	/** The connections of the element's container whose target is this element. */
	List<IConnection> getIncomingConnections();

	/** The connections of the element's container whose source is this element. */
	List<IConnection> getOutgoingConnections();
}
