/*
 * Holds a dependency arrow's two variable ends, its bend height and an optional colour, and each
 * setter fires an event with the old and new values. The property accessors rename event ids
 * before passing them on.
 */
package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

/**
 * A dependency arrow between two variables, drawn as an arc bent sideways by its height.
 */
public class PlainDependenceConnection extends AbstractGraphicalElement {

	/**
	 * Pairs of an event id followed by a setter name: alias turns "Connection Source" into
	 * "Source", and any id not listed, such as "Height" or "Color", passes through unchanged.
	 */
	private static final String[] ALIASES = { "Connection Source", "Source", "Connection Target", "Target" };

	private Variable source;
	private Variable target;
	private double height;
	private Integer color;

	public Variable getSource() {
		return source;
	}

	public void setSource(Variable source) {
		Variable old = this.source;
		this.source = source;
		firePropertyChange("Connection Source", old, source);
	}

	public Variable getTarget() {
		return target;
	}

	public void setTarget(Variable target) {
		Variable old = this.target;
		this.target = target;
		firePropertyChange("Connection Target", old, target);
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
	}

	/** The ARGB colour, or null for the default one. */
	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		// The renaming lets an id taken from a fired event, such as "Connection Target", reach the
		// setter named setTarget.
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}
}
