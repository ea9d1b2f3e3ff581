package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.variables.AbstractFormulaVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A flow of a system dynamics model: a formula variable drawn as a polyline from its source stock
 * to its target stock, with a valve at one of its inner points. The points are relative to the
 * flow's x and y; the first and last points are the source and target ends.
 */
public class Flow extends AbstractFormulaVariable implements IConnection, IShadowable {

	private static final String[] ALIASES = { "pointlist changed", "PointList", "Connection Source", "Source",
			"Connection Target", "Target", "Valve Index", "ValveIndex" };

	private PointList pointList = new PointList();
	private int valveIndex = 1;
	private IConnectable source;
	private IConnectable target;

	public Flow() {
		for (int i = 0; i < 3; i++)
			pointList.addPoint(0, 0);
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

	/** The index of the point the valve is drawn at; never the first or the last point. */
	public int getValveIndex() {
		return valveIndex;
	}

	public void setValveIndex(int valveIndex) {
		int old = this.valveIndex;
		this.valveIndex = valveIndex;
		firePropertyChange("Valve Index", old, valveIndex);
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
	public void setPropertyValue(String id, Object value) {
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Flow copy = (Flow) super.clone();
		copy.pointList = pointList.getCopy();
		return copy;
	}
}
