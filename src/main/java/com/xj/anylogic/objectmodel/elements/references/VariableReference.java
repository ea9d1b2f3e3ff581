package com.xj.anylogic.objectmodel.elements.references;

import java.util.Objects;

/**
 * A reference to a variable by its name, as a control's link holds it.
 */
public class VariableReference {
	private final String name;

	public VariableReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VariableReference && Objects.equals(((VariableReference) o).name, name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
