/*
 * Wraps a DynamicEvent model element for the graphical editor, reporting only x and y as affected
 * properties and inheriting all other behavior from AbstractGraphicalEditable.
 */
package com.xj.anylogic.graphicaleditor.editable.model.events;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.event.DynamicEvent;

import java.util.Set;

public class EditableDynamicEvent extends AbstractGraphicalEditable<DynamicEvent> {
	
	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});

	public EditableDynamicEvent(DynamicEvent model) {
		super(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

}
