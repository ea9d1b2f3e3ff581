/*
 * Base state for a pointer-driven edit: start and current location, modifier keys, a snap manager
 * and optional validation. Callers set the start, feed locations and call update. When validation
 * is on and the last location was not marked valid, commit falls back to the start; rollback
 * always falls back to it.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.SnapManager;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;

public abstract class AbstractEditOperation implements IOperation {
	private Point startLocation;
	private Point location;
	private Point validatedLocation;
	private int modifiers; // ctrl shift alt
	private SnapManager snapManager;
	private boolean validation = false;
	private boolean valid = false;
	private boolean dirty;

	protected static final int CTRL = SWT.MOD1;
	protected static final int SHIFT = SWT.MOD2;
	protected static final int ALT = SWT.MOD3;

	public void setStartLocation(Point location) {
		this.startLocation = location;
		// update writes into validatedLocation, which is only created here, so setStartLocation
		// must be called before update.
		this.validatedLocation = this.startLocation.getCopy();
	}

	/** resets 'valid' flag */
	public void setLocation(Point location) {
		this.location = location;
		this.valid = false;
	}

	public Point getLocation() {
		return location;
	}

	public Point getStartLocation() {
		return startLocation;
	}

	public Dimension getDelta() {
		// Start (10, 10) and location (25, 4) give a delta of (15, -6).
		return location.getDifference(startLocation);
	}

	public void commit() {
		if (isValidation() && !isValid()) {
			location = startLocation;
			update();
		}
	}

	public void rollback() {
		location = getStartLocation();
		update();
	}

	public void update() {
		if (isValidation() && isValid()) {
			validatedLocation.x = location.x;
			validatedLocation.y = location.y;
		}
	}

	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}

	public int getModifiers() {
		return modifiers;
	}

	public boolean isModifier(int modifier) {
		// True when any bit of the given mask is set in the modifiers.
		return (getModifiers() & modifier) > 0;
	}

	public void setSnapManager(SnapManager snapManager) {
		this.snapManager = snapManager;
	}

	public SnapManager getSnapManager() {
		return snapManager;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	public boolean isValidation() {
		return validation;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}
	
	public String getStatusMessage()
	{
		return "";
	}
	
	public String getCoordinatesMessage()
	{
		return "";
	}
}
