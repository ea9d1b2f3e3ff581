package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A pathway: a band along a centre line, stored as triples per station (centre point, then the
 * band's left and right edge points), relative to its position. Fires "pointlist changed".
 */
public class Pathway extends AbstractGroundLineElement implements IPolylineModel {
	private PointList3D pointList = new PointList3D(new double[] { 0, 0, 0, -10, 0, 10, 100, 0, 100, -10, 100, 10 });

	public Pathway() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Pathway copy = (Pathway) super.clone();
		copy.pointList = pointList.getCopy();
		return copy;
	}

	/** The points themselves; callers copy before changing them. */
	@Override
	public PointList getPointList() {
		return pointList;
	}

	/** Stores a precise copy of the list. */
	@Override
	public void setPointList(PointList pointList) {
		PointList3D old = this.pointList;
		this.pointList = new PointList3D(pointList);
		firePropertyChange("pointlist changed", old, this.pointList);
	}
}
