package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Slider, horizontal or vertical; it can be linked to a variable. Fires "Orientation".
 */
public class Slider extends Control implements IVariableLinkable {
	private OrientationEnum orientation = OrientationEnum.HORIZONTAL;

	public Slider() {
		super(100, 30);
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
