package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Progress bar, horizontal or vertical. Its minimum, maximum and value are code; it is determinate
 * when the determinate code is "true", and may show the progress as a string. Fires "Orientation",
 * "Minimum Value", "Maximum Value", "Value Code", "Determinate Code", "Progress String".
 */
public class ProgressBar extends Control {
	private OrientationEnum orientation = OrientationEnum.HORIZONTAL;
	private String minValue = "0";
	private String maxValue = "100";
	private String valueCode = "";
	private String determinateCode = "true";
	private boolean showProgressString;

	public ProgressBar() {
		super(100, 20);
	}

	public OrientationEnum getOrientation() {
		return orientation;
	}

	public void setOrientation(OrientationEnum orientation) {
		OrientationEnum old = this.orientation;
		this.orientation = orientation;
		firePropertyChange("Orientation", old, orientation);
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinimumValue(String code) {
		String old = minValue;
		minValue = code;
		firePropertyChange("Minimum Value", old, code);
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaximumValue(String code) {
		String old = maxValue;
		maxValue = code;
		firePropertyChange("Maximum Value", old, code);
	}

	public String getValueCode() {
		return valueCode;
	}

	public void setValueCode(String code) {
		String old = valueCode;
		valueCode = code;
		firePropertyChange("Value Code", old, code);
	}

	public String getDeterminateCode() {
		return determinateCode;
	}

	public void setDeterminateCode(String code) {
		String old = determinateCode;
		determinateCode = code;
		firePropertyChange("Determinate Code", old, code);
	}

	public boolean isShowProgressString() {
		return showProgressString;
	}

	public void setProgressString(boolean show) {
		boolean old = showProgressString;
		showProgressString = show;
		firePropertyChange("Progress String", old, show);
	}
}
