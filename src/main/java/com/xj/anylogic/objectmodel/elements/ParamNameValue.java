package com.xj.anylogic.objectmodel.elements;

/**
 * A parameter value given to an embedded object: the parameter name, the value as code, and an
 * optional description.
 */
public class ParamNameValue {

	private final String name;
	private final String value;
	private final String description;

	public ParamNameValue(String name, String value, String description) {
		this.name = name;
		this.value = value;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
}
