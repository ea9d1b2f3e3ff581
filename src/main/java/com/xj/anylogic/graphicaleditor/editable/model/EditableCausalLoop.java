/*
 * Wraps a CausalLoop model element for graphical editing; its only behaviour beyond
 * AbstractGraphicalEditable is reporting x and y as the properties an edit changes.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CausalLoop;

import java.util.Set;

public class EditableCausalLoop extends AbstractGraphicalEditable<CausalLoop> {

	private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y");

	public EditableCausalLoop(CausalLoop loop) {
		super(loop);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

}
