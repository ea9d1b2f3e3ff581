package com.xj.anylogic.ui;

/**
 * Types of parameters of a new population, with the type text written into the parameter.
 */
public enum ParameterType {
	DOUBLE("double"), INT("int"), BOOLEAN("boolean"), STRING("String"), OPTIONS_LIST("Option list");

	private final String text;

	ParameterType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
