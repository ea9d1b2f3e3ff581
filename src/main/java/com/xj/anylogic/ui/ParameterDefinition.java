package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.util.MutablePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A parameter of a new population as defined in the wizard: name, type text, kind of value,
 * default value, and for option lists and distributions the options with their weights.
 */
public class ParameterDefinition {

	private final String name;
	private final String type;
	private final ParameterKind kind;
	private final String defaultValue;
	private final List<MutablePair> options = new ArrayList<MutablePair>();
	private OptionsListReference optionsListReference;
	private CustomDistribution distribution;

	public ParameterDefinition(String name, String type, ParameterKind kind, String defaultValue) {
		this.name = name;
		this.type = type;
		this.kind = kind;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public ParameterKind getKind() {
		return kind;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/** Pairs of option name and weight text. */
	public List<MutablePair> getOptions() {
		return options;
	}

	public OptionsListReference getOptionsListReference() {
		return optionsListReference;
	}

	public void setOptionsListReference(OptionsListReference reference) {
		this.optionsListReference = reference;
	}

	public CustomDistribution getDistribution() {
		return distribution;
	}

	public void setDistribution(CustomDistribution distribution) {
		this.distribution = distribution;
	}
}
