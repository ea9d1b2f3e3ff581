package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A polygonal area through plain points relative to its position. Fires "pointlist changed"
 * (new value = the stored list) and "Polyline closed".
 */
public abstract class AbstractPolygonMarkup extends AbstractAreaMarkup implements IPolylineModel {
	private PointList3D pointList = new PointList3D(new double[] { 0, 0, 100, 0, 100, 60, 0, 60 });
	private boolean closed = true;

	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractPolygonMarkup copy = (AbstractPolygonMarkup) super.clone();
		copy.pointList = pointList.getCopy();
		return copy;
	}

	/** The points themselves; callers copy before changing them. */
	@Override
	public PointList getPointList() {
		return pointList;
	}

	public PointList3D getPointList3D() {
		return pointList;
	}

	/** Stores a precise copy of the list. */
	@Override
	public void setPointList(PointList pointList) {
		PointList3D old = this.pointList;
		this.pointList = new PointList3D(pointList);
		firePropertyChange("pointlist changed", old, this.pointList);
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		boolean old = this.closed;
		this.closed = closed;
		firePropertyChange("Polyline closed", old, closed);
	}
}
