/*
 * Models a network path: its geometry, its two ends and how it is drawn. The segments used for
 * drawing are built lazily from the point list and cached, and every place that replaces the list
 * (setPointList and clone) clears the cache so the next getSegments rebuilds it. The ends are
 * stored only as references; incoming and outgoing connections are worked out on each call by
 * Connections. Setters store the value and fire their event, and where an event name differs from
 * the setter it must match AbstractMarkup's alias table.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.ui.PathSegment;

import java.util.List;

import org.eclipse.draw2d.geometry.PointList;

/**
 * A network path between nodes (or other paths). Its points are triples (base point, incoming and
 * outgoing control) relative to its position: the source end is base 0, the target end the base
 * at size - 3. Fires "pointlist changed", "Connection Source", "Connection Target", "Path Type",
 * "Line Color", "Line Width", "Line Material", "Width", "Path bidirection", "Z", "Conrol Points".
 */
public class Path extends AbstractMarkup
		implements IConnection, IConnectable, INetworkElement, ISegmentModel, IPolylineModel, IControlPoints {
	/**
	 * The default is two triples, size 6: base (0,0) with controls (0,0) and (25,0), then base
	 * (100,0) with controls (75,0) and (100,0); the target base sits at index 6 - 3 = 3.
	 */
	private PointList3D pointList = straightLine(100);
	/**
	 * Both ends stay null until they are set.
	 */
	private IConnectable source;
	private IConnectable target;
	private PathTypeEnum pathType = PathTypeEnum.line;
	private Integer lineColor = 0xFF808080;
	private double lineWidth = 1;
	private MaterialEnum lineMaterial;
	/**
	 * Used when the type draws a band (road, railroad, conveyor); the line types use lineWidth
	 * instead.
	 */
	private double width = 10;
	private boolean bidirectional = true;
	private double z;
	private boolean controlPoints;
	/**
	 * Null means stale or not built yet; because the field is transient it is not serialized with
	 * the path and is rebuilt on demand.
	 */
	private transient List<PathSegment> segments;

	public Path() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Path copy = (Path) super.clone();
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
		// The cache is cleared before the event fires, so a listener calling getSegments already
		// sees segments built from the new points.
		segments = null;
		firePropertyChange("pointlist changed", old, this.pointList);
	}

	public int getPointsCount() {
		// Counts points, not triples: the default path gives 6.
		return pointList.size();
	}

	@Override
	public List<PathSegment> getSegments() {
		if (segments == null)
			segments = PathSegment.createSegments(pointList, false);
		return segments;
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

	@Override
	public List<IConnection> getIncomingConnections() {
		// Computed on each call from the connections rather than kept in this path.
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}

	public PathTypeEnum getPathType() {
		return pathType;
	}

	public void setPathType(PathTypeEnum pathType) {
		PathTypeEnum old = this.pathType;
		this.pathType = pathType;
		firePropertyChange("Path Type", old, pathType);
	}

	public Integer getLineColor() {
		return lineColor;
	}

	public void setLineColor(Integer lineColor) {
		Integer old = this.lineColor;
		this.lineColor = lineColor;
		firePropertyChange("Line Color", old, lineColor);
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		double old = this.lineWidth;
		this.lineWidth = lineWidth;
		firePropertyChange("Line Width", old, lineWidth);
	}

	public MaterialEnum getLineMaterial() {
		return lineMaterial;
	}

	public void setLineMaterial(MaterialEnum lineMaterial) {
		MaterialEnum old = this.lineMaterial;
		this.lineMaterial = lineMaterial;
		firePropertyChange("Line Material", old, lineMaterial);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		double old = this.width;
		this.width = width;
		firePropertyChange("Width", old, width);
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public void setBidirectional(boolean bidirectional) {
		boolean old = this.bidirectional;
		this.bidirectional = bidirectional;
		// The event name differs from the property; AbstractMarkup maps it back to
		// setBidirectional, so renaming one needs the other changed too.
		firePropertyChange("Path bidirection", old, bidirectional);
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		double old = this.z;
		this.z = z;
		firePropertyChange("Z", old, z);
	}

	@Override
	public boolean isControlPoints() {
		return controlPoints;
	}

	@Override
	public void setControlPoints(boolean controlPoints) {
		boolean old = this.controlPoints;
		this.controlPoints = controlPoints;
		// This name must stay spelled exactly as the alias key in AbstractMarkup, which maps it to
		// setControlPoints.
		firePropertyChange("Conrol Points", old, controlPoints);
	}
}
