package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;

import java.util.Set;

/**
 * Editable for a ContainerLink, marked INotClonable. It reports null affected properties and
 * inherits all of its position and label behaviour.
 */
public class EditableContainerLink extends AbstractGraphicalEditable<ContainerLink> implements INotClonable {

	public EditableContainerLink(ContainerLink model) {
		super(model);
	}
	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}
}
