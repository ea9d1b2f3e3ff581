/*
 * Moves one element from a given old container to a new one; each execute, including redo, first
 * records where the element sat in the old container, and undo takes it out of the new one and
 * restores that recorded place.
 */
package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;

/**
 * Moves an element from its old container to a new one; undo moves it back to its old place.
 */
public class ChangeParentCommand implements ICommand {

	private final AbstractModelElement element;
	private final IContainer<?> newParent;
	private final IContainer<?> oldParent;
	private Placement oldPlacement;

	public ChangeParentCommand(AbstractModelElement element, IContainer<?> newParent, IContainer<?> oldParent) {
		this.element = element;
		this.newParent = newParent;
		this.oldParent = oldParent;
	}

	@Override
	public void execute() {
		// Recorded before removal, while the element still sits in oldParent; undo needs execute
		// to have run first, as oldPlacement is null until then.
		oldPlacement = new Placement(oldParent, element);
		oldParent.removeModelElement(element);
		newParent.addModelElement(element);
	}

	@Override
	public void undo() {
		newParent.removeModelElement(element);
		oldPlacement.restore(element);
	}

	@Override
	public void redo() {
		execute();
	}

	@Override
	public String getCommandName() {
		return "Change parent of " + element.getName();
	}
}
