package com.xj.anylogic.objectmodel.elements;

/**
 * A piece of code owned by another element (its parent); a change of it changes the owner.
 */
public class Expression extends AbstractModelElement {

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
