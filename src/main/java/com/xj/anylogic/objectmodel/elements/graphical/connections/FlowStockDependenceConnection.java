package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

/**
 * The arrow between a flow variable and a stock it fills or drains. When not direct, the arrow
 * points from the target back to the source.
 */
public class FlowStockDependenceConnection extends AbstractGraphicalElement {

	private static final String[] ALIASES = { "Connection Source", "Source", "Connection Target", "Target",
			"Connection Direction", "Direct" };

	private Variable source;
	private Variable target;
	private boolean direct = true;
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

	public boolean isDirect() {
		return direct;
	}

	public void setDirect(boolean direct) {
		boolean old = this.direct;
		this.direct = direct;
		firePropertyChange("Connection Direction", old, direct);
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
		super.setPropertyValue(Connections.alias(id, ALIASES), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, ALIASES));
	}
}
