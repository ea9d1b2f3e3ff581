package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A causal dependency link of a system dynamics diagram: an arc from (x, y) to (x, y) + direction,
 * bent sideways by its height, with an optional polarity sign and delay mark. Its ends snap to the
 * source and target when attached. The target and the direction together make the link's end:
 * changing either fires "Connection Target" with the whole end, so a recorded change sets both back.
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

	public Link() {
		setLabel(new Label(this, 5, -10));
	}

	/** A copy of the vector from (x, y) to the link's end. */
	public Point getDirection() {
		return new PrecisionPoint(dx, dy);
	}

	public void setDirection(Point direction) {
		setEnd(new End(target, direction.preciseX(), direction.preciseY()));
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
		setEnd(new End(target, dx, dy));
	}

	private void setEnd(End end) {
		End old = new End(target, dx, dy);
		target = end.target;
		dx = end.dx;
		dy = end.dy;
		firePropertyChange("Connection Target", old, end);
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
		if ("Connection Target".equals(id) && value instanceof End)
			setEnd((End) value);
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

	/** The end of a link: its target and its direction. */
	private static final class End {
		final IConnectable target;
		final double dx;
		final double dy;

		End(IConnectable target, double dx, double dy) {
			this.target = target;
			this.dx = dx;
			this.dy = dy;
		}
	}
}
