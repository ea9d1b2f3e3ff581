package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A causal dependency link of a system dynamics diagram: an arc from (x, y) to (x, y) + direction,
 * bent sideways by its height, with an optional polarity sign and delay mark. Its ends snap to the
 * source and target when attached. A change of the free end fires "Connection Target" with the new
 * direction, so the figure follows the end as it does the target.
 */
public class Link extends AbstractGraphicalElement implements IConnection {

	private double dx = 50;
	private double dy;
	private double height;
	private IConnectable source;
	private IConnectable target;
	private Integer color;
	private int lineWidth = 1;
	private String polarity;
	private float polarityPosition = 0.85f;
	private boolean delay;

	/** A copy of the vector from (x, y) to the link's end. */
	public Point getDirection() {
		return new PrecisionPoint(dx, dy);
	}

	public void setDirection(Point direction) {
		Point old = getDirection();
		dx = direction.preciseX();
		dy = direction.preciseY();
		firePropertyChange("Connection Target", old, getDirection());
	}

	/** How far the middle of the arc lies off the straight line; 0 draws it straight. */
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		double old = this.height;
		this.height = height;
		firePropertyChange("Height", old, height);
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

	/** The ARGB colour, or null for the default one. */
	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		int old = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("Line Width", old, lineWidth);
	}

	/** The sign shown near the arrow ("+" or "-"), or null for none. */
	public String getPolarity() {
		return polarity;
	}

	public void setPolarity(String polarity) {
		String old = this.polarity;
		this.polarity = polarity;
		firePropertyChange("Polarity", old, polarity);
	}

	/**
	 * Where the sign sits along the link, as a fraction of its length from the start; the sign of
	 * the value puts it on one side of the line or the other.
	 */
	public float getPolarityPosition() {
		return polarityPosition;
	}

	public void setPolarityPosition(float polarityPosition) {
		float old = this.polarityPosition;
		this.polarityPosition = polarityPosition;
		firePropertyChange("Polarity Position", old, polarityPosition);
	}

	/** True when the link is marked as delayed (two strokes across it). */
	public boolean isDelay() {
		return delay;
	}

	public void setDelay(boolean delay) {
		boolean old = this.delay;
		this.delay = delay;
		firePropertyChange("Delay Sign", old, delay);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if ("Connection Target".equals(id) && value instanceof Point)
			setDirection((Point) value);
		else if ("Connection Target".equals(id))
			setTarget((IConnectable) value);
		else
			super.setPropertyValue(Connections.alias(id, "Connection Source", "Source", "Delay Sign", "Delay"), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(Connections.alias(id, "Connection Source", "Source", "Connection Target", "Target",
				"Delay Sign", "Delay"));
	}
}
