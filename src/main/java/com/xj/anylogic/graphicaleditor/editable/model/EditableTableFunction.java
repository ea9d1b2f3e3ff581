/*
 * Wraps a TableFunction model element for graphical editing, reporting only the x and y properties
 * as affected, with all remaining behavior inherited from AbstractGraphicalEditable.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;

import java.util.Set;

public class EditableTableFunction extends AbstractGraphicalEditable<TableFunction> {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});
	
	public EditableTableFunction(TableFunction model) {
		super(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

}
