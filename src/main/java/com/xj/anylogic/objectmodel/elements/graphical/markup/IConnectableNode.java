package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;

/**
 * A network node that paths may start or end at.
 */
public interface IConnectableNode extends IConnectable, INetworkElement {
}
