package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;
import com.xj.anylogic.ui.PathSegment;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A wall along a line of straight and curved segments; its points are triples (base point,
 * incoming and outgoing control) relative to its position. Fires "pointlist changed",
 * "Polyline closed", "Conrol Points".
 */
public class Wall extends AbstractWall implements IPolylineModel, ISegmentModel, IControlPoints {
	private PointList3D pointList = straightLine(100);
	private boolean closed;
	private boolean controlPoints;
	private transient List<PathSegment> segments;

	public Wall() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Wall copy = (Wall) super.clone();
		copy.pointList = pointList.getCopy();
		copy.segments = null;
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
		segments = null;
		firePropertyChange("pointlist changed", old, this.pointList);
	}

	@Override
	public List<PathSegment> getSegments() {
		if (segments == null)
			segments = PathSegment.createSegments(pointList, closed);
		return segments;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		boolean old = this.closed;
		this.closed = closed;
		segments = null;
		firePropertyChange("Polyline closed", old, closed);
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
}
