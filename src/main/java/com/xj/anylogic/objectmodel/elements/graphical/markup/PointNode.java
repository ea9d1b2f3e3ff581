/*
 * Holds a point network node's color, radius and fake-node flag, where each setter stores the new
 * value and then fires a property change carrying the old and new values. Incoming and outgoing
 * connections are not stored here but looked up through Connections on each call.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.List;

/**
 * A point network node at (x, y) joining path ends; a fake node only marks where paths meet.
 * Fires "Line Color" (its color), "Radius", "Fake node".
 */
public class PointNode extends AbstractMarkup implements IConnectableNode {
	/**
	 * The default color; setColor accepts any Integer, including null, without checking it.
	 */
	private Integer color = 0xFF808080;
	private double radius;
	private boolean fakeNode;

	public PointNode() {
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		// The event id is "Line Color" rather than the field's name; propertyKey below maps that
		// id to the key "Color".
		firePropertyChange("Line Color", old, color);
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		double old = this.radius;
		this.radius = radius;
		firePropertyChange("Radius", old, radius);
	}

	public boolean isFakeNode() {
		return fakeNode;
	}

	public void setFakeNode(boolean fakeNode) {
		boolean old = this.fakeNode;
		this.fakeNode = fakeNode;
		firePropertyChange("Fake node", old, fakeNode);
	}

	@Override
	public List<IConnection> getIncomingConnections() {
		// The flag chooses the direction: true for incoming here and false for outgoing below,
		// with this node passed as the end to match.
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}

	@Override
	protected String propertyKey(String id) {
		// Only "Line Color" is renamed, and every other id falls through to the inherited mapping.
		return "Line Color".equals(id) ? "Color" : super.propertyKey(id);
	}
}
