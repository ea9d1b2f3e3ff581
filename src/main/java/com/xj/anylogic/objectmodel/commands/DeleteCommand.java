/*
 * Execute records where the element sat and whether it is a shadow held by an IShadowable parent.
 * That choice stays fixed after execute and decides whether undo and redo go through the owner's
 * shadow methods or through the container and Placement.
 */
package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;

/**
 * Removes an element from its parent container (a shadow from its variable); undo puts it back
 * at the same place.
 */
public class DeleteCommand implements ICommand {

	private final AbstractModelElement element;
	private Placement placement;
	private IShadowable shadowOwner;

	public DeleteCommand(AbstractModelElement element) {
		this.element = element;
	}

	@Override
	public void execute() {
		// Taken before the removal, while the container still lists the element and the child that
		// follows it.
		placement = Placement.of(element);
		if (element instanceof Shadow && element.getParent() instanceof IShadowable) {
			shadowOwner = (IShadowable) element.getParent();
			redo();
		} else if (placement != null)
			placement.container.removeModelElement(element);
	}

	@Override
	public void undo() {
		// With neither a shadow owner nor a container parent, undo and redo do nothing.
		if (shadowOwner != null)
			shadowOwner.addShadow((Shadow) element);
		else if (placement != null)
			placement.restore(element);
	}

	@Override
	public void redo() {
		if (shadowOwner != null)
			shadowOwner.removeShadow((Shadow) element);
		else if (placement != null)
			placement.container.removeModelElement(element);
	}

	@Override
	public String getCommandName() {
		return "Delete " + element.getObjectTypeName();
	}
}
