package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * A network: the paths and nodes that agents move along, gathered as its children.
 */
public class Network extends MarkupAggregator implements INetworkElement {

	public Network() {
	}
}
