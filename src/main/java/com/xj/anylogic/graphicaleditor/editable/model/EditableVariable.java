/*
 * Wraps a Variable model element for graphical editing, reporting only x and y as affected
 * properties, and carries an integer variable type fixed at construction.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

import java.util.Set;

public class EditableVariable extends AbstractGraphicalEditable<Variable> {
	
	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});
	/**
	 * Set once in the constructor and returned unchanged by getVariableType.
	 */
	private int variableType;
	public static final int COLLECTION_VARIABLE = 1;
	
	public EditableVariable(Variable model, int variableType) {
		super(model);
		this.variableType = variableType;
	}
	
	public int getVariableType() {
		return variableType;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	

}
