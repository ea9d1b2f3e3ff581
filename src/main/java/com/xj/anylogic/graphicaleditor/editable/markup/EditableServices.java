/*
 * Wraps a pedestrian Services element with the shared editable base. The setX and setY overrides
 * only delegate to the base class, so positioning behaves exactly as inherited.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;

import java.util.Set;

public class EditableServices extends AbstractGraphicalEditable<Services>{

	@Override
	public void setX(double x) {
		super.setX(x);
	}

	@Override
	public void setY(double y) {
		super.setY(y);
	}

	public EditableServices(Services model){
		super(model);
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}
}
