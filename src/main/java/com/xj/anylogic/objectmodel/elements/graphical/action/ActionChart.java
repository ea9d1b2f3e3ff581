package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * The head of an action chart: the function the chart defines, with its return type. Its chain
 * starts at its next block; it has no previous block.
 */
public class ActionChart extends AbstractActionElement {

	private String returnType = "void";

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		String old = this.returnType;
		this.returnType = returnType;
		firePropertyChange("ReturnType", old, returnType);
	}
}
