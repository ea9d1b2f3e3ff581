/*
 * Rotates an editable about its position by the angle the pointer has swept around that position
 * since the drag began. The sweep is added to the rotation read at construction. SHIFT rounds the
 * sweep to multiples of 90°, ALT uses it as it is, and otherwise the snap manager snaps the angle
 * using the pointer's distance from the centre. When the editable is IValidateable, validation is
 * given a set holding its own origin.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.ui.UiStrings;

import java.util.HashSet;

public class RotateOperation extends AbstractHandleOperation
{
	protected IEditable editable;
	protected float initialRotation;
	/**
	 * A single-element set made only for IValidateable editables; otherwise it stays null and
	 * validation stays off.
	 */
	private HashSet<AbstractModelElement> origins;
	private String operationName;

	public RotateOperation(IEditable editable)
	{
		this(editable, new StringBuilder(String.valueOf(UiStrings.ROTATE_OPERATION)).append(" ").append(editable.getModel().getName()).toString());
	}

	public RotateOperation(IEditable editable, String operationName)
	{
		this.origins = null;

		this.editable = editable;
		this.operationName = operationName;
		// Read at construction, so the sweep is always added to the rotation at that moment.
		this.initialRotation = ((IRotatable) editable).getRotation();
		if ((editable instanceof IValidateable))
		{
			setValidation(true);
			this.origins = new HashSet<>(1, 1.0F);
			this.origins.add(((IValidateable) editable).getOrigin());
		}
	}

	@Override
	public void update()
	{
		applyRotation();
	}

	private void applyRotation()
	{
		// The position is scaled into view coordinates so it can be compared with raw pointer
		// locations.
		int centerX = Utilities.getScaled(((IPositionable) this.editable).getX(), getHandle().getScale());
		int centerY = Utilities.getScaled(((IPositionable) this.editable).getY(), getHandle().getScale());
		// Example: centre (100,100), start (200,100) and current (100,200) give 0° and 90°, so the
		// sweep is +90.
		float initialAngle = (float) Math.toDegrees(Math.atan2(getStartLocation().y - centerY, getStartLocation().x - centerX));
		float currentAngle = (float) Math.toDegrees(Math.atan2(getLocation().y - centerY, getLocation().x - centerX));
		// Example: a sweep of 50° rounds to 1 step, +90°, while 40° rounds to 0.
		if (isModifier(SHIFT))
		{
			((IRotatable) this.editable).setRotation(this.initialRotation + 90.0F * Math.round((currentAngle - initialAngle) / 90.0F));
		} else if (isModifier(ALT))
		{
			((IRotatable) this.editable).setRotation(this.initialRotation + currentAngle - initialAngle);
		} else
		{
			((IRotatable) this.editable).setRotation(getSnapManager().getSnappedAngle(this.initialRotation + currentAngle - initialAngle, (int) Math.hypot(getLocation().x - centerX, getLocation().y - centerY)));
		}

		// Passes the origins set, unlike the null that the resize and point moves pass.
		if (isValidation())
			setValid(((IValidateable) this.editable).validate(this.origins));
	}

	@Override
	public String getOperationString()
	{
		return this.operationName;
	}

	@Override
	public String getStatusMessage()
	{
		return UiStrings.ROTATE_STATUS;
	}

	@Override
	public String getCoordinatesMessage()
	{
		IRotatable rotatable = (IRotatable) this.editable;
		return String.format(UiStrings.ROTATION_FORMAT, new Object[]
					{
						Float.valueOf(rotatable.getRotation())
					});
	}
}
