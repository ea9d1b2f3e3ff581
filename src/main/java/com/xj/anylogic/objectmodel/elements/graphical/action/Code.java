package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A block of plain code in an action chart.
 */
public class Code extends AbstractActionElement {

	private String code = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		String old = this.code;
		this.code = code;
		firePropertyChange("Code", old, code);
	}
}
