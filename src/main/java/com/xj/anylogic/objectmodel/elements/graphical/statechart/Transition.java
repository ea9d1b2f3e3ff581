/*
 * Holds a transition's point list, its source and target nodes, and its trigger kind. Each setter
 * fires a named change with the old and new values. Incoming property ids are first mapped through
 * Connections.alias with ALIASES before the inherited accessors handle them.
 * BaseState.getStatechart reads getSource and getTarget to walk from node to node.
 */
package com.xj.anylogic.objectmodel.elements.graphical.statechart;

import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A transition of a statechart: a polyline from its source node to its target node. The points
 * are relative to x and y; the first and last lie on the source and target.
 */
public class Transition extends AbstractStateChartElement implements IConnection {

	/**
	 * Four pairs, each starting with an event name this class fires ("pointlist changed",
	 * "Connection Source", "Connection Target", "Trigger Type") followed by a shorter id.
	 */
	private static final String[] ALIASES = { "pointlist changed", "PointList", "Connection Source", "Source",
			"Connection Target", "Target", "Trigger Type", "Trigger" };

	private PointList pointList = new PointList();
	private IConnectable source;
	private IConnectable target;
	private TriggerEnum trigger = TriggerEnum.timeout;

	public Transition() {
		// Starts as a horizontal segment from (0, 0) to (50, 0); the trigger defaults to timeout.
		pointList.addPoint(0, 0);
		pointList.addPoint(50, 0);
		// Moves the label from the (10, 0) set by AbstractStateChartElement to (5, -10).
		getLabel().setX(5);
		getLabel().setY(-10);
	}

	/** The stored list itself (callers copy it before changing it). */
	public PointList getPointList() {
		return pointList;
	}

	public void setPointList(PointList pointList) {
		PointList old = this.pointList;
		// The given list is stored as is, not copied as in Polyline.setPointList, so later edits
		// by the caller change these points without an event.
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
		// Only the source changes; the target and the points stay as they were, so the first point
		// is not moved onto the new node here.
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

	public TriggerEnum getTrigger() {
		return trigger;
	}

	public void setTrigger(TriggerEnum trigger) {
		TriggerEnum old = this.trigger;
		this.trigger = trigger;
		firePropertyChange("Trigger Type", old, trigger);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		// Every id goes through Connections.alias with ALIASES before the inherited handling; this
		// class adds no branches of its own.
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Transition copy = (Transition) super.clone();
		// super.clone shares the source, target and trigger by reference, but the point list is
		// replaced by a copy so that editing the clone's bends leaves the original unchanged.
		copy.pointList = pointList.getCopy();
		return copy;
	}
}
