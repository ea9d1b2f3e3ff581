package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Check box with a label text; it can be linked to a boolean variable. Fires "Label Text".
 */
public class CheckBox extends ControlWithText implements IVariableLinkable {
	private String labelText = "check box";

	public CheckBox() {
		super(100, 20);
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
