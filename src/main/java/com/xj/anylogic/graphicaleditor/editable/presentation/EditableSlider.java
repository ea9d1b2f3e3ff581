/*
 * Keeps a Slider's orientation in step with its shape. After each width or height change through
 * these setters, a slider wider than it is tall becomes horizontal, and any other shape, including
 * a square, becomes vertical.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.objectmodel.elements.graphical.controls.OrientationEnum;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Slider;

public class EditableSlider extends EditableControl<Slider> {

	public EditableSlider(Slider slider) {
		super(slider);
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
		// Example: 20 by 100 is vertical, and setWidth(200) then switches it to horizontal.
		if (!newValue.equals(oldValue))
			getModel().setOrientation(newValue);
	}
}
