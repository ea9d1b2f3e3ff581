package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A return block: ends the function, returning its value when the chart's return type is not
 * void. Nothing can follow it in its chain.
 */
public class Return extends AbstractActionElement {

	private String returnValue = "";

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		String old = this.returnValue;
		this.returnValue = returnValue;
		firePropertyChange("Return Value", old, returnValue);
	}
}
