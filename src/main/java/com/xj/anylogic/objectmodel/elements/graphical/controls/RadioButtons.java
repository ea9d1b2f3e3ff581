package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Group of radio buttons, one per string value, laid out in a row or a column. Fires "Orientation".
 */
public class RadioButtons extends ListOfValuesControl {
	private OrientationEnum orientation = OrientationEnum.VERTICAL;

	public RadioButtons() {
		super(100, 60);
	}

	public OrientationEnum getOrientation() {
		return orientation;
	}

	public void setOrientation(OrientationEnum orientation) {
		OrientationEnum old = this.orientation;
		this.orientation = orientation;
		firePropertyChange("Orientation", old, orientation);
	}
}
