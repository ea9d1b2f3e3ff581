/*
 * Builds a connection while it is dragged out. The first update fixes the source at the start
 * location, every update moves the target to the pointer, and validity is recomputed when the
 * connection supports validation. Bend points can be added at the pointer or removed from the end.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;

import java.util.Collections;

import org.eclipse.draw2d.geometry.Point;

public class ConnectionCreateOperation extends CreateOperation {

	/**
	 * Index of the newest bend point; the constructor sets it to the last point.
	 */
	private int lastPointIndex = 0;
	Connection connection;

	public ConnectionCreateOperation(IEditable editable) {
		super(editable);
		// The editable must be a Connection, or this cast throws ClassCastException.
		connection = (Connection) editable;
		if (editable instanceof IPointable)
			lastPointIndex = ((IPointable) editable).getPointsCount() - 1;

		setValidation(connection instanceof IValidateable);
	}

	private boolean sourceConnected = false;

	@Override
	public void updateEditable() {
		if (!sourceConnected) {
			Point p = new Point(getStartLocation().x, getStartLocation().y);
			connection.setSourcePoint(p);
			connection.connectSource(p, Collections.EMPTY_SET);
			// The source is set only on the first update; later updates move only the target.
			sourceConnected = true;
		}

		Point p = new Point(getLocation().x, getLocation().y);
		connection.setTargetPoint(p);
		connection.connectTarget(p, Collections.EMPTY_SET);

		if (isValidation())
			setValid(((IValidateable) connection).validate(Collections.EMPTY_SET));
	}

	public void addPolylinePoint() {
		// Points are stored as offsets from the start location.
		if (editable instanceof IPointable) {
			((IPointable) editable).addPoint(getLocation().x - getStartLocation().x,
				getLocation().y - getStartLocation().y);
			lastPointIndex = ((IPointable) editable).getPointsCount() - 1;
		}
	}

	public void removePolylinePoint() {
		// Points at indices 0 and 1 are never removed.
		if (lastPointIndex > 1) {
			((IPointable) editable).removePoint(lastPointIndex);
			lastPointIndex--;
		}
	}

	@Override
	public void setStartLocation(Point location) {
		super.setStartLocation(location);
	}

	@Override
	public void commit() {
		super.commit();
	}

}
