/*
 * Wraps an Event model element for graphical editing; only x and y are reported as affected
 * properties, and the rest comes from AbstractGraphicalEditable.
 */
package com.xj.anylogic.graphicaleditor.editable.model.events;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.event.Event;

import java.util.Set;

public class EditableEvent extends AbstractGraphicalEditable<Event> {

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});

	public EditableEvent(Event model) {
		super(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

}
