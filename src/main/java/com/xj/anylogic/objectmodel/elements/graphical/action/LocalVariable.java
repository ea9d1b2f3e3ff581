package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A block declaring a local variable (named by the element's name) with a type and initial value.
 */
public class LocalVariable extends AbstractActionElement {

	private String type = "double";
	private String initialValue = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		firePropertyChange("Type", old, type);
	}

	public String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		String old = this.initialValue;
		this.initialValue = initialValue;
		firePropertyChange("Initial Value", old, initialValue);
	}
}
