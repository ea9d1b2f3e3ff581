/*
 * Wraps an Update model element for graphical editing; only x and y are reported as affected
 * properties, and everything else is inherited from AbstractGraphicalEditable.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Update;

import java.util.Set;

public class EditableUpdate extends AbstractGraphicalEditable<Update> {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});
	
	public EditableUpdate(Update model) {
		super(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}
	
}
