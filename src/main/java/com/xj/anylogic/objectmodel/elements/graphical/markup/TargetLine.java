package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A target line: a polyline through plain points relative to its position that pedestrians head
 * for or appear at. Fires "pointlist changed".
 */
public class TargetLine extends AbstractGroundLineElement implements IPolylineModel {
	private PointList3D pointList = new PointList3D(new double[] { 0, 0, 50, 0 });

	public TargetLine() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TargetLine copy = (TargetLine) super.clone();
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
