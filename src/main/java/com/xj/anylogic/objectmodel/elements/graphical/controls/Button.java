package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Push button with a label text. Fires "Label Text".
 */
public class Button extends ControlWithText {
	private String labelText = "button";

	public Button() {
		super(100, 30);
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		String old = this.labelText;
		this.labelText = labelText;
		firePropertyChange("Label Text", old, labelText);
	}
}
