package com.xj.anylogic.objectmodel.elements.graphical.variables;

import com.xj.anylogic.objectmodel.elements.ChildElements;

import java.util.ArrayList;
import java.util.List;

/**
 * A system dynamics variable (stock, flow or auxiliary), possibly an array over dimensions. It
 * holds its shadows.
 */
public abstract class DynamicVariable extends Variable {

	private boolean array;
	private List<Object> dimensionReferences = new ArrayList<>();
	private ChildElements shadows = new ChildElements(this);

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		boolean old = this.array;
		this.array = array;
		firePropertyChange("Array", old, array);
	}

	/** References to the dimensions of the array, in order. */
	public List<Object> getDimensionReferences() {
		return dimensionReferences;
	}

	public void setDimensionReferences(List<Object> dimensionReferences) {
		List<Object> old = this.dimensionReferences;
		this.dimensionReferences = new ArrayList<>(dimensionReferences);
		firePropertyChange("Dimension References", old, this.dimensionReferences);
	}

	/** The names of the dimensions of the array, in order. */
	public List<String> getDimensions() {
		List<String> names = new ArrayList<>();
		for (Object ref : dimensionReferences)
			names.add(String.valueOf(ref));
		return names;
	}

	public List<Shadow> getShadows() {
		return shadows.ofType(Shadow.class);
	}

	public void addShadow(Shadow shadow) {
		shadows.add(shadow);
	}

	public void removeShadow(Shadow shadow) {
		shadows.remove(shadow);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		DynamicVariable copy = (DynamicVariable) super.clone();
		copy.dimensionReferences = new ArrayList<>(dimensionReferences);
		copy.shadows = shadows.copyFor(copy);
		return copy;
	}
}
