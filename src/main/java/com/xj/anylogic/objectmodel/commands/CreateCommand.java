/*
 * Wraps the insertion of one given element into one given container as an undoable step; execute
 * and redo add the same instance and undo removes it, so no new element is made here.
 */
package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;

/**
 * Adds an already made element to a container; undo removes it again.
 */
public class CreateCommand implements ICommand {

	private final IContainer<?> container;
	private final AbstractModelElement element;

	public CreateCommand(IContainer<?> container, AbstractModelElement element) {
		this.container = container;
		this.element = element;
	}

	@Override
	public void execute() {
		container.addModelElement(element);
	}

	@Override
	public void undo() {
		container.removeModelElement(element);
	}

	@Override
	public void redo() {
		execute();
	}

	@Override
	public String getCommandName() {
		// For example, a RoundRectangle element gives "Create Round Rectangle".
		return "Create " + element.getObjectTypeName();
	}
}
