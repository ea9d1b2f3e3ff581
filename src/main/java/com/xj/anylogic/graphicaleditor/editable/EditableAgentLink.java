package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;

import java.util.Set;

/**
 * Editable for an AgentLink. It adds nothing to its base class and reports null affected
 * properties.
 */
public class EditableAgentLink extends AbstractGraphicalEditable<AgentLink> {

	public EditableAgentLink(AgentLink model) {
		super(model);
	}
	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}
}
