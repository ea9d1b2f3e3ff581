/*
 * Keeps a polyline's points in a PointList3D, together with the closed flag and the fill settings.
 * getPointList and getPointList3D hand out the stored list. setPointList, the property-id getter
 * and clone each work on a separate list object. The property-id accessors add "pointlist changed"
 * and "Polyline closed" on top of the inherited ids.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes.lines;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IClosed;
import com.xj.anylogic.objectmodel.elements.graphical.IFillableStatic;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A polyline (or polygon when closed) through points relative to its position. Fires
 * "pointlist changed" (new value = the new list), "Polyline closed", "Fill Color", "Fill Material".
 */
public class Polyline extends BaseLine implements IPolylineModel, IFillableStatic, IClosed {
	/**
	 * The array holds flat x, y pairs, so the default is two points, (0, 0) and (50, 0): a
	 * horizontal segment 50 long.
	 */
	private PointList3D points = new PointList3D(new double[] { 0, 0, 50, 0 });
	private boolean closed;
	/**
	 * Fill colour and material stay null until set.
	 */
	private Integer fillColor;
	private MaterialEnum fillMaterial;

	public Polyline() {
	}

	public Polyline(double x, double y) {
		super(x, y);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field references, so without the next line the copy and the original
		// would share one point list, and editing one would move the other.
		Polyline copy = (Polyline) super.clone();
		copy.points = points.getCopy();
		return copy;
	}

	/** The points themselves; callers copy before changing them. */
	@Override
	public PointList getPointList() {
		return points;
	}

	public PointList3D getPointList3D() {
		return points;
	}

	/** Stores a precise copy of the list. */
	@Override
	public void setPointList(PointList pointList) {
		PointList3D old = points;
		// A new list is built on every call, so the event's old and new values are distinct
		// objects even when their points are equal.
		points = new PointList3D(pointList);
		firePropertyChange("pointlist changed", old, points);
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		boolean old = this.closed;
		this.closed = closed;
		firePropertyChange("Polyline closed", old, closed);
	}

	@Override
	public Integer getFillColor() {
		return fillColor;
	}

	public void setFillColor(Integer fillColor) {
		Integer old = this.fillColor;
		this.fillColor = fillColor;
		firePropertyChange("Fill Color", old, fillColor);
	}

	public MaterialEnum getFillMaterial() {
		return fillMaterial;
	}

	public void setFillMaterial(MaterialEnum fillMaterial) {
		MaterialEnum old = this.fillMaterial;
		this.fillMaterial = fillMaterial;
		firePropertyChange("Fill Material", old, fillMaterial);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		// "pointlist changed" needs a PointList and "Polyline closed" a Boolean. Other types fail
		// at the cast, and a null Boolean fails when it is unboxed.
		if ("pointlist changed".equals(id))
			setPointList((PointList) value);
		else if ("Polyline closed".equals(id))
			setClosed((Boolean) value);
		else
			super.setPropertyValue(id, value);
	}

	@Override
	public Object getPropertyValue(String id) {
		if ("pointlist changed".equals(id))
			return points.getCopy();
		if ("Polyline closed".equals(id))
			return closed;
		return super.getPropertyValue(id);
	}
}
