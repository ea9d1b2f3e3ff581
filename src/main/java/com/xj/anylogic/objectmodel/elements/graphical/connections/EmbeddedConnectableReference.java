package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;

import java.util.List;
import java.util.Objects;

/**
 * An end of a connector that lies on an item (port or external variable) of an embedded object's
 * class. Two references to the same item of the same embedded object are equal.
 */
public class EmbeddedConnectableReference implements IConnectable {

	private final EmbeddedObject embeddedObject;
	private final IConnectable item;

	public EmbeddedConnectableReference(EmbeddedObject embeddedObject, IConnectable item) {
		this.embeddedObject = embeddedObject;
		this.item = item;
	}

	public EmbeddedObject getEmbeddedObject() {
		return embeddedObject;
	}

	/** The port or variable of the embedded object's class. */
	public IConnectable getItem() {
		return item;
	}

	/** True when both the embedded object and its item are known. */
	public boolean isResolved() {
		return embeddedObject != null && item != null;
	}

	@Override
	public List<IConnection> getIncomingConnections() {
		return Connections.of(this, embeddedObject, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, embeddedObject, false);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EmbeddedConnectableReference))
			return false;
		EmbeddedConnectableReference r = (EmbeddedConnectableReference) o;
		return r.embeddedObject == embeddedObject && r.item == item;
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(embeddedObject), System.identityHashCode(item));
	}
}
