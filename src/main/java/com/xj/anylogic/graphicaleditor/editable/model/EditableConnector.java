/*
 * Editable for a Connector whose points live in the model's point list. ConnectionHelper refreshes
 * the points on the first read; edits are made on a copy and written back as a whole list. Moving
 * the first or last point goes through the base class's source and target point handling, so that
 * end can detach, while interior points are set directly. normalize moves the position so the
 * first point becomes (0,0). validate accepts the connector only if ConnectionHelper approves its
 * ends and the connector does not collapse to a single point.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableConnector extends EditableConnection<Connector> {

	private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "pointlist changed");

	private PrecisionPoint tempPoint = new PrecisionPoint();

	/**
	 * Set by the first point read; after that, getPoint and getPoints never refresh again.
	 */
	private boolean pointsUpdated = false;

	public EditableConnector(Connector connector) {
		super(connector);
		setOrigin(connector);
	}

	private void refreshPoints() {
		ConnectionHelper.updatePoints(model);
		pointsUpdated = true;
	}

	public Point getPoint(int n) {
		if(!pointsUpdated) {
			refreshPoints();
		}
		return model.getPointList().getPoint(n);
	}

	public PointList getPoints() {
		if(!pointsUpdated) {
			refreshPoints();
		}
		// Returns a copy, so callers change the connector only by passing a list back to
		// setPoints.
		return model.getPointList().getCopy();
	}

	public void setPoints(PointList points) {
		model.setPointList(points);
	}

	public void setPoint(Point point, int ind) {
		// End points are made absolute because setSourcePoint and setTargetPoint take absolute
		// coordinates; copying first leaves the caller's point unchanged.
		if(ind == 0) {
			point = point.getCopy();
			point.translate(new PrecisionPoint(getX(), getY()));
			setSourcePoint(point);
		} else if(ind == getPointsCount() - 1) {
			point = point.getCopy();
			point.translate(new PrecisionPoint(getX(), getY()));
			setTargetPoint(point);
		} else {
			PointList pointList = getPoints();
			pointList.setPoint(point, ind);
			setPoints(pointList);
		}
	}

	public void setPoint(double x, double y, int ind) {
		tempPoint.setPreciseX(x);
		tempPoint.setPreciseY(y);
		setPoint(tempPoint, ind);
	}

	public void addPoint(double x, double y) {
		PointList pointList = getPoints();
		pointList.addPoint(new PrecisionPoint(x, y));
		setPoints(pointList);
	}

	public void addPoint(Point point) {
		addPoint(point.preciseX(), point.preciseY());
	}

	public void insertPoint(Point point, int ind) {
		PointList pointList = getPoints();
		pointList.insertPoint(point, ind);
		setPoints(pointList);
	}

	public void insertPoint(int x, int y, int ind) {
		tempPoint.setPreciseX(x);
		tempPoint.setPreciseY(y);
		insertPoint(tempPoint, ind);
	}

	public void removePoint(int ind) {
		PointList pointList = getPoints();
		pointList.removePoint(ind);
		setPoints(pointList);
	}

	/**
	 * Reads the size without the refresh done by getPoint and getPoints.
	 */
	public int getPointsCount() {
		return model.getPointList().size();
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	public void normalize(IEditable parent) {
		PointList pointList = model.getPointList();
		Point firstPoint = pointList.getFirstPoint();
		// Example: position (100,50) with first point (10,-5) becomes position (110,45), and the
		// list shifts by (-10,5). Absolute points stay the same and the first point becomes (0,0).
		if(firstPoint.x != 0 || firstPoint.y != 0) {
			pointList = pointList.getCopy();
			super.setX(getX() + firstPoint.x);
			super.setY(getY() + firstPoint.y);
			pointList.translate(-firstPoint.x, -firstPoint.y);
			model.setPointList(pointList);
		}
	}

	public boolean validate(Set<AbstractModelElement> dropTargets) {
		// Even with valid ends, a connector fails when it has at most two points and its first and
		// last points coincide.
		if(ConnectionHelper.validateConnection(model.getSource(), model.getTarget(), getModel()) &&
				(getPointsCount() > 2 || !model.getPointList().getFirstPoint().equals(model.getPointList().getLastPoint()))) {
			return true;
		}
		return false;
	}
}
