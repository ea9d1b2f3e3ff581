package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of an agent class: its arguments (name, type), return type and body. Fires
 * "Return Type", "Arguments", "Function Body".
 */
public class Function extends AbstractGraphicalElement {
	private List<Pair<String, String>> arguments = new ArrayList<>();
	private String returnType = "void";
	private String functionBody = "";

	public Function() {
		setShowLabel(true);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Function copy = (Function) super.clone();
		copy.arguments = new ArrayList<>(arguments);
		return copy;
	}

	/** The arguments as (name, type) pairs, in order; a copy. */
	public List<Pair<String, String>> getArguments() {
		return new ArrayList<>(arguments);
	}

	public void setArguments(List<Pair<String, String>> arguments) {
		List<Pair<String, String>> old = getArguments();
		this.arguments = new ArrayList<>(arguments);
		firePropertyChange("Arguments", old, getArguments());
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		String old = this.returnType;
		this.returnType = returnType;
		firePropertyChange("Return Type", old, returnType);
	}

	public String getFunctionBody() {
		return functionBody;
	}

	public void setFunctionBody(String functionBody) {
		String old = this.functionBody;
		this.functionBody = functionBody;
		firePropertyChange("Function Body", old, functionBody);
	}
}
