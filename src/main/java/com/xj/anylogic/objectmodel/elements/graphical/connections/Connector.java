package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A connector between ports or external variables of embedded objects (or of the class itself),
 * drawn as a polyline. The points are relative to x and y; the first and last are the ends.
 */
public class Connector extends AbstractGraphicalElement implements IConnection, IConnectable {

	private static final String[] ALIASES = { "pointlist changed", "PointList", "Connection Source", "Source",
			"Connection Target", "Target" };

	private PointList pointList = new PointList();
	private IConnectable source;
	private IConnectable target;

	public Connector() {
		pointList.addPoint(0, 0);
		pointList.addPoint(0, 0);
		setLabel(new Label(this, 5, -10));
	}

	/** The stored list itself (callers copy it before changing it). */
	public PointList getPointList() {
		return pointList;
	}

	public void setPointList(PointList pointList) {
		PointList old = this.pointList;
		this.pointList = pointList;
		firePropertyChange("pointlist changed", old, pointList);
	}

	@Override
	public IConnectable getSource() {
		return source;
	}

	@Override
	public void setSource(IConnectable source) {
		IConnectable old = this.source;
		this.source = source;
		firePropertyChange("Connection Source", old, source);
	}

	@Override
	public IConnectable getTarget() {
		return target;
	}

	@Override
	public void setTarget(IConnectable target) {
		IConnectable old = this.target;
		this.target = target;
		firePropertyChange("Connection Target", old, target);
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
	public void setPropertyValue(String id, Object value) {
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Connector copy = (Connector) super.clone();
		copy.pointList = pointList.getCopy();
		return copy;
	}
}
