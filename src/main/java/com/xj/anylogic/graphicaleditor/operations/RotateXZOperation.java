/*
 * Rotates an element around Z and tilts it around X as the mouse is dragged around the element's
 * scaled position. The constructor records the starting X and Z rotations. Each update recomputes
 * both rotations from the drag's start point and current point, so the result never builds up from
 * one update to the next. SHIFT snaps the Z rotation to multiples of 90°. ALT sets the rotation
 * through IRotatable without snapping. Otherwise the snap manager picks the angle, given the
 * pointer's distance from the element. An element tilted 87° or more in X takes its Z rotation
 * straight from the pointer angle rather than from the angle swept.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IRotatableXZ;
import com.xj.anylogic.ui.UiStrings;

public class RotateXZOperation extends AbstractHandleOperation {
	protected IEditable editable;
	protected float initialRotationX;
	protected float initialRotationZ;
	/**
	 * Pointer distance at which the X tilt reaches 0°.
	 */
	private int handleRadius=50;
	private String operationString;

	public RotateXZOperation(IEditable elem) {
		this(elem, UiStrings.rotateOperationPrefix+" "+elem.getModel().getName());
	}

	public RotateXZOperation(IEditable elem, String stringId) {
		editable = elem;
		operationString = stringId;
		initialRotationX = ((IRotatableXZ)elem).getRotationX();
		initialRotationZ = ((IRotatableXZ)elem).getRotationZ();
	}

	@Override
	public void update() {
		updateRotation();
	}

	private void updateRotation() {
		int elemX = Utilities.getScaled(((IPositionable)editable).getX(), getHandle().getScale());
		int elemY = Utilities.getScaled(((IPositionable)editable).getY(), getHandle().getScale());
		// Screen angles of the start point and the current point about the element, in degrees. A
		// pointer 10 units to the right of the element gives atan2(0, 10) = 0°.
		float startAngle = (float)Math.toDegrees(Math.atan2(getStartLocation().y - elemY, getStartLocation().x - elemX));
		float endAngle = (float)Math.toDegrees(Math.atan2(getLocation().y - elemY, getLocation().x - elemX));
		// Elements tilted within 3° of vertical either way use the absolute pointer angle.
		if (Math.abs(initialRotationX)>=87) {
			// the object is disposed vertically, rotate it normal to the screen
			if (isModifier(SHIFT)) {
				((IRotatableXZ)editable).setRotationZ((float) (90 * Math.round((endAngle + 90) / 90)));
			} else if (isModifier(ALT)) {
				((IRotatable)editable).setRotation(endAngle+90);
			} else {
				((IRotatableXZ)editable).setRotationZ(getSnapManager().getSnappedAngle(endAngle+90, (int)Math.hypot(getLocation().x - elemX, getLocation().y - elemY)));
			}
		} else {
			// SHIFT example: sweeping 50° gives round(50/90) = 1, so Z becomes the initial value
			// plus 90. Sweeping 40° rounds to 0 and leaves Z at its start.
			if (isModifier(SHIFT)) {
				((IRotatableXZ)editable).setRotationZ(initialRotationZ +
						90 * Math.round((endAngle - startAngle) / 90));
			} else if (isModifier(ALT)) {
				((IRotatable)editable).setRotation(initialRotationZ + endAngle - startAngle);
			} else {
				((IRotatableXZ)editable).setRotationZ(getSnapManager().getSnappedAngle(initialRotationZ + endAngle - startAngle, (int)Math.hypot(getLocation().x - elemX, getLocation().y - elemY)));
			}
		}
		// tilt around X from the distance to the element relative to the handle radius
		float startAngle1 = (float)Math.toDegrees(Math.acos(Math.min(1, Math.hypot(getStartLocation().x - elemX, getStartLocation().y - elemY)/handleRadius)));
		// The tilt is acos(distance / handleRadius), capped at distance = radius. Distance 0 gives
		// 90°, 25 gives 60° and 50 or more gives 0°. The sign follows the sign of the initial X
		// rotation.
		float endAngle1 = (float)Math.toDegrees(Math.acos(Math.min(1, Math.hypot(getLocation().x - elemX, getLocation().y - elemY)/handleRadius)));
		((IRotatableXZ)editable).setRotationX(((initialRotationX<0)?-1:1)*getSnapManager().getSnappedAngle(endAngle1, 100));

	}
	
	@Override
	public String getOperationString() {
		return this.operationString;
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.rotateStatusMessage;
	}

	@Override
	public String getCoordinatesMessage() {
		IRotatableXZ model = (IRotatableXZ)editable;
		// Reports the live X and Z angles with one decimal place.
		return String.format("AngleX=%4.1f\u00b0, AngleZ=%4.1f\u00b0",  model.getRotationX(),model.getRotationZ());
	}
}
