/*
 * Edit operation bound to one handle; it keeps the handle's position as it was when the operation
 * began.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;

import org.eclipse.draw2d.geometry.Point;

public abstract class AbstractHandleOperation extends AbstractEditOperation {
	protected AbstractHandle handle;
	private Point startHandleLocation;

	public void setHandle(AbstractHandle handle) {
		this.handle = handle;
		this.startHandleLocation = handle.getPosition().getCopy();
		setStartLocation(startHandleLocation);
	}

	public AbstractHandle getHandle() {
		return handle;
	}

	public void setStartLocation(Point location) {
		// The handle start is filled only once, and setHandle sets it first. Later calls move the
		// operation start but keep the original handle position.
		if (startHandleLocation == null) {
			startHandleLocation = location;
		}
		super.setStartLocation(location);
	}

	// XXX two location - handle(change) and operation(total)(diffrent for arc handles)
	public Point getStartHandleLocation() {
		return startHandleLocation;
	}

	public String getOperationString() {
		return "";
	}
}
