/*
 * Drags one end of a connection along with a handle. setHandle reads the handle's type to pick the
 * source or target end. Each update divides the handle location by the scale and snaps it unless
 * ALT is held or the pointer is still at its start. It then sets and reconnects the chosen end
 * and, for IValidateable connections, revalidates. Rollback replays the move at the handle's
 * starting location, and commit normalizes INormalizable connections after the base commit.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collections;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ConnectionOperation extends AbstractHandleOperation {

	private Connection connection;

	// 0 for the source end, anything else for the target end
	private int handleType;

	private Point sourcePoint;

	private Point targetPoint;

	private PrecisionPoint precisePoint = new PrecisionPoint();

	public ConnectionOperation(Connection connection) {
		this.connection = connection;
		sourcePoint = connection.getSourcePoint();
		targetPoint = connection.getTargetPoint();
		setValidation(connection instanceof IValidateable);
	}

	@Override
	public void setHandle(AbstractHandle handle) {
		super.setHandle(handle);
		handleType = ((ConnectionHandle)handle).getType();
	}

	@Override
	public String getOperationString() {
		return UiStrings.connectionOperation + " " + ((AbstractGraphicalEditable)connection).getModel().getName();
	}

	@Override
	public void update() {
		moveConnectionEnd();
	}

	@Override
	public void rollback() {
		setLocation(getStartHandleLocation());
		update();
	}

	private void moveConnectionEnd() {
		// Dividing by the handle scale turns screen coordinates into model coordinates; at scale 2
		// a location with x 200 becomes x 100.
		precisePoint.setPreciseX(getLocation().preciseX() / getHandle().getScale());
		precisePoint.setPreciseY(getLocation().preciseY() / getHandle().getScale());
		// A new object goes to the snap manager and the connection, so the reused precisePoint
		// field is not handed out.
		PrecisionPoint newPoint = new PrecisionPoint(precisePoint);

		// While the location still equals the start location, snapping is skipped and the end is
		// set to its exact unsnapped position.
		if (!isModifier(ALT) && !getLocation().equals(getStartLocation())) getSnapManager().snap(newPoint);

		if (handleType == 0) {
			connection.setSourcePoint(newPoint);
			connection.connectSource(newPoint, Collections.emptySet());
		} else {
			connection.setTargetPoint(newPoint);
			connection.connectTarget(newPoint, Collections.emptySet());
		}

		if (isValidation()) {
			setValid(((IValidateable)connection).validate(null));
		}

	}

	@Override
	public void commit() {
		super.commit();

		// Normalization runs only after the base commit has completed.
		if (connection instanceof INormalizable) ((INormalizable)connection).normalize(null);
	}

	@Override
	public String getStatusMessage() {
		return handleType == 0 ? UiStrings.connectionSourceStatus : UiStrings.connectionTargetStatus;
	}

}
