package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * A control offering a list of string values to choose from. Fires "String Values".
 */
public abstract class ListOfValuesControl extends ControlWithText {
	private String[] values = { "Item 1", "Item 2", "Item 3" };

	protected ListOfValuesControl(double width, double height) {
		super(width, height);
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		String[] old = this.values;
		this.values = values;
		firePropertyChange("String Values", old, values);
	}
}
