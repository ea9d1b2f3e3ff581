/*
 * Base editable for a connection element with its own position and a list of points stored
 * relative to that position; the first and last points are its source and target ends. Absolute
 * points are made relative by subtracting the position and are turned back by adding it. The
 * hanging flag, together with a missing source or target on the origin element, marks which ends
 * may be attached while dragging. connect attaches free ends to the element under their points,
 * drop detaches ends whose element is not being dropped with the connection, and setSourcePoint
 * and setTargetPoint detach an end once it is dragged off its element.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public abstract class EditableConnection<T extends AbstractGraphicalElement & IConnection> extends AbstractGraphicalEditable<T> implements
		Connection, INormalizable, IOriginable, IPointable, IValidateable {

	/**
	 * Set to the wrapped connection by the constructor and replaceable through setOrigin; the
	 * hanging tests read its ends, while the other methods read model.
	 */
	private T origin;

	/**
	 * Shared scratch point; its value has meaning only within a single call.
	 */
	private Point workPoint = new Point();

	private boolean hanging = false;

	public EditableConnection(T connection) {
		super(connection);
		setOrigin(connection);
	}

	@Override
	public void setX(double x) {
		setPosition(x, getY());
	}

	@Override
	public void setY(double y) {
		setPosition(getX(), y);
	}

	/**
	 * setX and setY both come here with the other coordinate unchanged.
	 */
	@Override
	public void setPosition(double x, double y) {
		super.setX(x);
		super.setY(y);
	}

	public T getOrigin() {
		return origin;
	}

	public void setOrigin(AbstractModelElement origin) {
		this.origin = (T) origin;
	}

	public IConnectable getSource() {
		return model.getSource();
	}

	public void setSource(IConnectable source) {
		// The model setter is skipped when the new source equals the current one by
		// Utilities.equals.
		if(!Utilities.equals(source, getModel().getSource())) {
			getModel().setSource(source);
		}
	}

	public IConnectable getTarget() {
		return model.getTarget();
	}

	public void setTarget(IConnectable target) {
		if(!Utilities.equals(target, getModel().getTarget())) {
			getModel().setTarget(target);
		}
	}

	public boolean isSourceConnected() {
		if(model.getSource() != null) {
			return true;
		}
		return false;
	}

	public boolean isSourceHanging() {
		if(isHanging()) {
			// An end hangs only when the flag is set and the origin has no source there; an
			// attached end is never reported as hanging.
			if(getOrigin().getSource() == null) {
				return true;
			}
		}
		return false;
	}

	public boolean isTargetConnected() {
		if(model.getTarget() != null) {
			return true;
		}
		return false;
	}

	public boolean isTargetHanging() {
		if(isHanging()) {
			if(getOrigin().getTarget() == null) {
				return true;
			}
		}
		return false;
	}

	public boolean isHanging() {
		return hanging;
	}

	public void setHanging(boolean hanging) {
		this.hanging = hanging;
	}

	public Point getSourcePoint() {
		Point sourcePoint = getPoint(0);
		// The stored point is relative: a first point (5,0) at position (100,40) gives (105,40).
		sourcePoint.translate(new PrecisionPoint(getX(), getY()));
		return sourcePoint;
	}

	public void setSourcePoint(Point point) {
		IConnectable target = null;
		if(getModel().getSource() != null) {
			// The element under the new point is looked up only while a source is attached.
			target = ConnectionHelper.findConnectableTarget(point, this, Collections.<AbstractModelElement>emptySet());
		}
		// If the point still lies over the current source, nothing changes, not even the stored
		// point. Otherwise the source is cleared and the first point becomes the new point minus
		// the position.
		if(target == null || !getModel().getSource().equals(target)) {
			getModel().setSource(null);
			PointList pointList = getPoints();
			workPoint.setLocation(point);
			workPoint.translate(new PrecisionPoint(-getX(), -getY()));
			pointList.setPoint(workPoint, 0);
			setPoints(pointList);
		}
	}

	public Point getTargetPoint() {
		// The last point, made absolute in the same way as the source point.
		Point targetPoint = getPoint(getPointsCount() - 1);
		targetPoint.translate(new PrecisionPoint(getX(), getY()));
		return targetPoint;
	}

	public void setTargetPoint(Point point) {
		IConnectable target = null;
		if(getModel().getTarget() != null) {
			target = ConnectionHelper.findConnectableTarget(point, this, Collections.<AbstractModelElement>emptySet());
		}
		// Same rule as for the source: the target stays attached, and the stored point stays
		// unchanged, while the point is over the same element.
		if(target == null || !getModel().getTarget().equals(target)) {
			getModel().setTarget(null);
			PointList pointList = getPoints();
			workPoint.setLocation(point);
			workPoint.translate(new PrecisionPoint(-getX(), -getY()));
			pointList.setPoint(workPoint, pointList.size() - 1);
			setPoints(pointList);
		}
	}

	public void connectSource(Point point, Set<AbstractModelElement> dropTargets) {
		// An attached source is left as it is.
		if(model.getSource() == null) {
			IConnectable target = ConnectionHelper.findConnectableTarget(point, this, dropTargets);
			if(target != null) {
				workPoint.setLocation(point);
				// workPoint goes to findConnectablePoint and is then stored as the first point, so
				// it carries whatever location that call leaves in it.
				ConnectionHelper.findConnectablePoint(target, workPoint);

				workPoint.translate(new PrecisionPoint(-getX(), -getY()));

				PointList pointList = getPoints();
				// The list is rewritten only when the first point actually changes, but the source
				// is set in either case.
				if(!workPoint.equals(pointList.getFirstPoint())) {
					pointList.setPoint(workPoint, 0);
					setPoints(pointList);
				}

				model.setSource(target);
			}
		}
	}

	public void connectTarget(Point point, Set<AbstractModelElement> dropTargets) {
		if(model.getTarget() == null) {
			// Mirrors connectSource, but for the last point and the target.
			IConnectable target = ConnectionHelper.findConnectableTarget(point, this, dropTargets);
			if(target != null) {
				workPoint.setLocation(point);
				ConnectionHelper.findConnectablePoint(target, workPoint);

				workPoint.translate(new PrecisionPoint(-getX(), -getY()));

				PointList pointList = getPoints();
				if(!workPoint.equals(pointList.getLastPoint())) {
					pointList.setPoint(workPoint, pointList.size() - 1);
					setPoints(pointList);
				}

				model.setTarget(target);
			}
		}
	}

	public void connect(Set<AbstractModelElement> dropTargets) {
		// Each end is tried at its current absolute point and is attached only if it is free and
		// an element is found there.
		connectSource(getSourcePoint(), dropTargets);
		connectTarget(getTargetPoint(), dropTargets);
	}

	public void drop(Set<AbstractModelElement> dropTargets) {
		// An end attached to an element outside dropTargets is cleared; for example, moving a
		// connection without the element at its source leaves its source null.
		if(model.getSource() != null) {
			if(!dropTargets.contains(model.getSource())) {
				model.setSource(null);
			}
		}
		if(model.getTarget() != null) {
			if(!dropTargets.contains(model.getTarget())) {
				model.setTarget(null);
			}
		}
	}
}
