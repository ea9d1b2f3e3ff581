/*
 * Wraps a Schedule model element for the graphical editor; only x and y are reported as affected
 * properties, and everything else comes from AbstractGraphicalEditable.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Schedule;

import java.util.Set;

public class EditableSchedule extends AbstractGraphicalEditable<Schedule> {
	
	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});
	
	public EditableSchedule(Schedule model) {
		super(model);		
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

}
