/*
 * Keeps a ProgressBar's orientation in step with its shape. After each width or height change
 * through these setters, a bar wider than it is tall becomes horizontal, and any other shape,
 * including a square, becomes vertical.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.objectmodel.elements.graphical.controls.OrientationEnum;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ProgressBar;

public class EditableProgressBar extends EditableControl<ProgressBar> {

	public EditableProgressBar(ProgressBar bar) {
		super(bar);
	}

	@Override
	public void setHeight(double height) {
		super.setHeight(height);
		updateOrientation();
	}

	@Override
	public void setWidth(double width) {
		super.setWidth(width);
		updateOrientation();
	}

	private void updateOrientation() {
		OrientationEnum oldValue = getModel().getOrientation();
		OrientationEnum newValue = getWidth() > getHeight() ?
				OrientationEnum.HORIZONTAL : OrientationEnum.VERTICAL;
		// Writes only when the value differs, so an unchanged orientation is never set again.
		// Example: 100 by 20 is horizontal, and setWidth(10) then switches it to vertical.
		if (!newValue.equals(oldValue))
			getModel().setOrientation(newValue);
	}
}
