package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * A dynamic variable given by a formula (auxiliary variable or flow). A constant one is computed
 * once; an external one takes its value from outside the class.
 */
public abstract class AbstractFormulaVariable extends DynamicVariable {

	private boolean constant;
	private boolean external;
	private Integer color;

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		boolean old = this.constant;
		this.constant = constant;
		firePropertyChange("Constant", old, constant);
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		boolean old = this.external;
		this.external = external;
		firePropertyChange("External", old, external);
	}

	/** The ARGB fill colour, or null for the default look. */
	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		Integer old = this.color;
		this.color = color;
		firePropertyChange("Color", old, color);
	}
}
