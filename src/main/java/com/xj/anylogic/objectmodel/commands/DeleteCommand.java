package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * Removes an element from its parent container; undo puts it back at the same place.
 */
public class DeleteCommand implements ICommand {

	private final AbstractModelElement element;
	private Placement placement;

	public DeleteCommand(AbstractModelElement element) {
		this.element = element;
	}

	@Override
	public void execute() {
		placement = Placement.of(element);
		if (placement != null)
			placement.container.removeModelElement(element);
	}

	@Override
	public void undo() {
		if (placement != null)
			placement.restore(element);
	}

	@Override
	public void redo() {
		if (placement != null)
			placement.container.removeModelElement(element);
	}

	@Override
	public String getCommandName() {
		return "Delete " + element.getObjectTypeName();
	}
}
