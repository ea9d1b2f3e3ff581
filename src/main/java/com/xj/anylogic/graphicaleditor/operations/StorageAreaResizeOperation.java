/*
 * Moves the aisle of a storage area by dragging a handle. The drag is measured along the storage's
 * own rotated vertical axis. The constructor records the aisle height, storage heights and aisle
 * side. Each update drops connections, recomputes the aisle and reconnects. accept and commit both
 * work out the new aisle position again from the current pointer. A position inside the storage
 * body is rejected. If commit finds the position rejected, it restores every recorded value.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.Connectable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collections;

import org.eclipse.draw2d.geometry.PrecisionPoint;

public class StorageAreaResizeOperation extends AbstractHandleOperation {
	protected EditableStorage editable;

	protected double initialAisleHeight;
	protected double initialStorageHeight;

	protected double initialRightAisleHeight;
	protected double initialRightStorageHeight;

	protected boolean initialAisleBelow;

	/**
	 * Reused buffer for the current pointer location in getDeltaHeight.
	 */
	private PrecisionPoint deltaPoint = new PrecisionPoint();

	private String operationString;

	public StorageAreaResizeOperation(EditableStorage editable, String operationString) {
		this.editable = editable;
		this.operationString = operationString;
		initialStorageHeight = editable.getStorageHeght();
		initialAisleHeight = editable.getAisleHeght();
		initialAisleBelow = editable.isAisleBelow();
		
		initialRightStorageHeight = editable.getRightStorageHeight();
		initialRightAisleHeight=editable.getRightAisleHeight();

	}

	public StorageAreaResizeOperation(EditableStorage editable) {
		// A fixed label is used in place of a name derived from the model.
		this(editable,"Resize");
	}

	@Override
	public void update() {
		if (editable instanceof Connectable)
			editable.drop(Collections.EMPTY_SET);
		updateEditable();
		if (editable instanceof Connectable)
			editable.connect(Collections.EMPTY_SET);
	}

	protected void updateEditable() {
		double newAisleHeight = 0;
		boolean newAisleBelow = false;
		switch (editable.getModel().getType()) {
		case oneAisle:
			{
				// aisle position measured from the top of the storage
				double newHeight = (initialAisleBelow?editable.getHeight()+initialAisleHeight:-initialAisleHeight)+getDeltaHeight();
				if (newHeight >= editable.getHeight()) {
					newAisleHeight = newHeight - editable.getHeight();
					newAisleBelow = true;
				} else if (newHeight <= 0) {
					newAisleHeight = newHeight;
					newAisleBelow = false;
				}
				if (accept()) {
					editable.setAisleHeght(newAisleHeight);
					editable.setAisleBelow(newAisleBelow);
				}
				break;
			}
		default:
			break;
		}

	}

	public double getDeltaHeight() {

		deltaPoint.setLocation(getLocation());

		float rotation = editable.getRotation();

		double scale = handle.getScale();
		
		double[] newCotnrol = new double[2];
		
		newCotnrol[0] = deltaPoint.preciseX() / scale;
		newCotnrol[1] = deltaPoint.preciseY() / scale;

		double[] startPr = new double[2];
		startPr[0] = getStartLocation().preciseX() / scale;
		startPr[1] = getStartLocation().preciseY() / scale;

		// Both points are turned by −rotation about the storage origin, so the Y difference is the
		// drag along the storage's own height.
		Utilities.rotatePoints(newCotnrol, -rotation, editable.getX(), editable.getY());
		Utilities.rotatePoints(startPr, -rotation, editable.getX(), editable.getY());
		
		double delta = newCotnrol[1] - startPr[1];
		if (!isModifier(ALT)) {
			// Snapping applies unless ALT is held.
			delta = getSnapManager().getSnapped(delta);
		}
		return delta;
	}

	public boolean accept() {
		
		double newHeight = (initialAisleBelow?editable.getHeight()+initialAisleHeight:-initialAisleHeight)+getDeltaHeight();
		// Accepted only at or beyond the top edge (≤ 0) or the bottom edge (≥ height).
		if (newHeight >= editable.getHeight() || newHeight <=0) {
			return true;
		}
		
		return false;
	}

	@Override
	public void commit() {
		// Releasing in a rejected position restores all recorded heights and the aisle side.
		if (accept())
			super.commit();
		else {
			//rollback
			editable.setAisleHeght(initialAisleHeight);
			editable.setStorageHeght(initialStorageHeight);
			editable.setRightStorgeHeight(initialRightStorageHeight);
			editable.setRihtAisleHeight(initialRightAisleHeight);
			editable.setAisleBelow(initialAisleBelow);
		}
	}

	@Override
	public String getOperationString() {
		return this.operationString;
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.resizeStatusMessage;
	}

	@Override
	public String getCoordinatesMessage() {
		// Reported as a magnitude, because a value set above the storage is zero or negative.
		return String.format("Aisle Height=%4.1f", Math.abs(editable.getAisleHeght()));
	}
}
