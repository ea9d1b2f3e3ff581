package com.xj.anylogic.ui;

/**
 * Reference by name to the option list a parameter of a new population takes its values from.
 */
public class OptionsListReference {

	private final String name;

	public OptionsListReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
