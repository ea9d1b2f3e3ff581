package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * A plain (non system dynamics) variable of an agent class: a typed field, possibly constant.
 */
public class PlainVariable extends Variable {

	private String type = "double";
	private boolean constant;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		firePropertyChange("Type", old, type);
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		boolean old = this.constant;
		this.constant = constant;
		firePropertyChange("Constant", old, constant);
	}
}
