package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractAreaMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.MarkupAggregator;

import java.util.List;

/**
 * Services: a set of services (and their queues) gathered as children, drawn in the service
 * color, with an area where agents wait to be served. Fires "Service color".
 */
public abstract class Services extends MarkupAggregator {
	private Integer serviceColor = 0xFF00A000;
	private RectangleArea waitingArea = new RectangleArea();

	protected Services() {
		waitingArea.setParent(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Services copy = (Services) super.clone();
		copy.waitingArea = (RectangleArea) waitingArea.clone();
		copy.waitingArea.setParent(copy);
		return copy;
	}

	/** The services among the children, in order. */
	public List<AbstractServiceUnit> getServices() {
		List<AbstractServiceUnit> result = new java.util.ArrayList<>();
		for (Object child : getChildren())
			if (child instanceof AbstractServiceUnit)
				result.add((AbstractServiceUnit) child);
		return result;
	}

	public Integer getServiceColor() {
		return serviceColor;
	}

	public void setServiceColor(Integer serviceColor) {
		Integer old = this.serviceColor;
		this.serviceColor = serviceColor;
		firePropertyChange("Service color", old, serviceColor);
	}

	/** Moves the waiting area along, as setY does. */
	@Override
	public void setX(double x) {
		waitingArea.setX(waitingArea.getX() + x - getX());
		super.setX(x);
	}

	@Override
	public void setY(double y) {
		waitingArea.setY(waitingArea.getY() + y - getY());
		super.setY(y);
	}

	/** The area where agents wait for a service, in class coordinates where this element lies. */
	public AbstractAreaMarkup getWaitingArea() {
		return waitingArea;
	}
}
