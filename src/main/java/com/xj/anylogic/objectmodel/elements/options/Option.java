package com.xj.anylogic.objectmodel.elements.options;

/**
 * One named option of an options list.
 */
public class Option {
	private String name;

	public Option(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
