/*
 * Wraps a polygon node so the editor can reshape its vertices, attach path ends that fall on it,
 * and reject shapes that cross themselves. The editor hands in candidate paths through
 * setHangingConnections before calling connect, which binds or releases their free ends by testing
 * them against the polygon. Vertex edits copy the model's list, change the copy and store it back
 * whole. validate reads the stored list to test it for self-intersection.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditablePolygonNode extends AbstractGraphicalEditable<PolygonNode>
		implements IOriginable, IPointable, IValidateable, MarkupConnectable {

	private AbstractModelElement origin;
	/**
	 * Empty until setHangingConnections is called, so connect has no paths to consider before
	 * then.
	 */
	private Set<EditableConnection> hangingConnections = Collections
			.emptySet();
	private PrecisionRectangle bounds = new PrecisionRectangle();
	private float rotation;


	public EditablePolygonNode(PolygonNode model) {
		super(model);
		setOrigin(model);
	}

	@Override
	public void connect(Set<AbstractModelElement> roots) {
		double tolerance = ConnectionHelper.getTolerance(getOrigin());
		// The vertex copy and the node's position are taken once and reused for every path end
		// tested below.
		PointList pointList = getPoints();
		PrecisionPoint loc = new PrecisionPoint(getX(), getY());
		for (EditableConnection editableConnection : hangingConnections) {
			EditablePath editablePath = (EditablePath) editableConnection;
			if (editablePath.isSourceHanging()) {
				// polygonContains judges the end against the vertex list placed at loc, with the
				// tolerance passed along. An accepted end is bound to this node.
				if (Utilities.polygonContains(editablePath.getSourcePoint(),
						pointList, loc, tolerance)) {
					editablePath.setSource((IConnectable) getOrigin());
				} else if (editablePath.getModel().getSource() == getOrigin()) {
					editablePath.setSource(null);
				}
			}
			if (editablePath.isTargetHanging()) {
				if (Utilities.polygonContains(editablePath.getTargetPoint(),
						pointList, loc, tolerance)) {
					editablePath.setTarget((IConnectable) getOrigin());
				} else if (editablePath.getModel().getTarget() == getOrigin()) {
					editablePath.setTarget(null);
				}
			}
		}
	}

	/**
	 * This node never picks a path to split, so a drop has no state to clear.
	 */
	@Override
	public void drop(Set<AbstractModelElement> roots) {
	}

	@Override
	public void setHangingConnections(Set<EditableConnection> set) {
		hangingConnections = set;
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement _origin) {
		origin = _origin;
	}

	@Override
	public boolean validate(Set<AbstractModelElement> forms) {
		// Flattens the vertices into parallel x and y arrays of precise coordinates, the form
		// checkSelfIntersections takes. For a square (0,0), (10,0), (10,10), (0,10) it passes x =
		// {0,10,10,0} and y = {0,0,10,10}, and the node is valid only when that check reports no
		// crossing.
		PointList pointList = getModel().getPointList();
		int n = pointList.size();
		double[] x = new double[n];
		double[] y = new double[n];
		PrecisionPoint prevPoint = new PrecisionPoint();
		for (int i = 0; i < n; i++) {
			pointList.getPoint(prevPoint, i % pointList.size());
			x[i] = prevPoint.preciseX();
			y[i] = prevPoint.preciseY();
		}
		return !ModelUtilities.checkSelfIntersections(x, y, n);
	}

	PolygonNode polygonNode;

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public Point getPoint(int index) {
		return model.getPointList().getPoint(index);
	}

	@Override
	public PointList getPoints() {
		return model.getPointList().getCopy();
	}
	
	@Override
	public void setPoints(PointList points) {
		model.setPointList(points);
	}

	@Override
	public void setPoint(Point p, int index) {
		// An out-of-range index throws from PointList before setPoints runs, so the model keeps
		// its previous vertices.
		PointList pl = getPoints();
		pl.setPoint(p, index);
		setPoints(pl);
	}

	@Override
	public void setPoint(double x, double y, int index) {
		setPoint(new PrecisionPoint(x, y), index);
	}

	@Override
	public void addPoint(double x, double y) {
		PointList pl = getPoints();
		pl.addPoint(new PrecisionPoint(x, y));
		setPoints(pl);
	}
	
	@Override
	public void addPoint(Point p) {
		addPoint(p.preciseX(), p.preciseY());
	}
	
	public void insertPoint(Point p, int index) {
		PointList pl = getPoints();
		pl.insertPoint(p, index);
		setPoints(pl);
	}

	public void insertPoint(double x, double y, int index) {
		insertPoint(new PrecisionPoint(x, y), index);
	}

	@Override
	public void removePoint(int index) {
		PointList pl = getPoints();
		pl.removePoint(index);
		setPoints(pl);
	}

	@Override
	public int getPointsCount() {
		return model.getPointList().size();
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
	}
}
