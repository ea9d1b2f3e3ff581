package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;
import com.xj.anylogic.ui.PathSegment;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A queue of a services element along a line of segments (points stored as triples relative to
 * its position), walked toward its start; a reversed queue serves the opposite direction.
 * Fires "pointlist changed", "Reversed", "Conrol Points".
 */
public class QueueLine extends AbstractServicesElement implements IPolylineModel, ISegmentModel, IControlPoints {
	private PointList3D pointList = new PointList3D(new double[] { 0, 0, 0, 0, 10, 0, 40, 0, 30, 0, 40, 0 });
	private boolean reversed;
	private boolean controlPoints;
	private final double lineWidth = 2;
	private transient List<PathSegment> segments;

	public QueueLine() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		QueueLine copy = (QueueLine) super.clone();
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
			segments = PathSegment.createSegments(pointList, false);
		return segments;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		boolean old = this.reversed;
		this.reversed = reversed;
		firePropertyChange("Reversed", old, reversed);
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

	/** The width of the drawn queue line, in pixels. */
	public double getLineWidth() {
		return lineWidth;
	}
}
