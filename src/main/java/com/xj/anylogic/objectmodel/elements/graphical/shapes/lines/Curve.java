package com.xj.anylogic.objectmodel.elements.graphical.shapes.lines;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;

/**
 * A polyline drawn as a smooth curve; with control points on ("Conrol Points"), every base point
 * is followed by two Bezier control points.
 */
public class Curve extends Polyline implements IControlPoints {
	private boolean controlPoints;

	public Curve() {
	}

	public Curve(double x, double y) {
		super(x, y);
	}

	@Override
	public boolean isControlPoints() {
		return controlPoints;
	}

	@Override
	public void setControlPoints(boolean controlPoints) {
		boolean old = this.controlPoints;
		this.controlPoints = controlPoints;
		firePropertyChange("Conrol Points", old, controlPoints);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if ("Conrol Points".equals(id))
			setControlPoints((Boolean) value);
		else
			super.setPropertyValue(id, value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return "Conrol Points".equals(id) ? controlPoints : super.getPropertyValue(id);
	}
}
