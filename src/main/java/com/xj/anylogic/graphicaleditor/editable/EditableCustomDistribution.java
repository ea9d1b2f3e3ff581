package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;

import java.util.Set;

/**
 * Editable for a CustomDistribution. It reports null affected properties and inherits all of its
 * position and label behaviour.
 */
public class EditableCustomDistribution extends AbstractGraphicalEditable<CustomDistribution> {

	public EditableCustomDistribution(CustomDistribution model) {
		super(model);
	}
	
	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}
}
