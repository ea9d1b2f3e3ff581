package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * A second picture of a variable (its parent) at another place; links and flows can attach to it
 * as to the variable. It shows the variable's name.
 */
public class Shadow extends Variable {

	@Override
	public String getName() {
		return getParent() != null ? getParent().getName() : super.getName();
	}
}
