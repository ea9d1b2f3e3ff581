package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * A parameter of an agent class: a typed value with a default, set per agent.
 */
public class Parameter extends Variable {

	private String type = "double";
	private String defaultValue = "";
	private ModificatorEnum modificator = ModificatorEnum.STATIC;
	private boolean systemDynamicsArray;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		firePropertyChange("Type", old, type);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		String old = this.defaultValue;
		this.defaultValue = defaultValue;
		firePropertyChange("Default Value", old, defaultValue);
	}

	public ModificatorEnum getModificator() {
		return modificator;
	}

	public void setModificator(ModificatorEnum modificator) {
		ModificatorEnum old = this.modificator;
		this.modificator = modificator;
		firePropertyChange("Modificator", old, modificator);
	}

	/** True when the parameter is a system dynamics array over dimensions. */
	public boolean isSystemDynamicsArray() {
		return systemDynamicsArray;
	}

	public void setSystemDynamicsArray(boolean systemDynamicsArray) {
		boolean old = this.systemDynamicsArray;
		this.systemDynamicsArray = systemDynamicsArray;
		firePropertyChange("System Dynamics Array", old, systemDynamicsArray);
	}
}
