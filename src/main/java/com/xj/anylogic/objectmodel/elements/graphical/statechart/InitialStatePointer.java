package com.xj.anylogic.objectmodel.elements.graphical.statechart;

import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import org.eclipse.draw2d.geometry.PointList;

/**
 * The entry of a statechart: an arrow from a dot at its start (point 0) to the initial node
 * (point 1). The points are relative to x and y. It has a target only; its source is always null.
 */
public class InitialStatePointer extends AbstractStateChartElement implements IConnection {

	private static final String[] ALIASES = { "pointlist changed", "PointList", "Connection Target", "Target" };

	private PointList pointList = new PointList();
	private IConnectable target;

	public InitialStatePointer() {
		pointList.addPoint(0, 0);
		pointList.addPoint(30, 0);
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
		return null;
	}

	/** A pointer starts nowhere, so a source is ignored. */
	@Override
	public void setSource(IConnectable source) {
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
	public void setPropertyValue(String id, Object value) {
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		InitialStatePointer copy = (InitialStatePointer) super.clone();
		copy.pointList = pointList.getCopy();
		return copy;
	}
}
