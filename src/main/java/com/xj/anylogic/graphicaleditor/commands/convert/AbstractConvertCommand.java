/*
 * Replaces one model element with a converted element built by a subclass's create, and reverses
 * the swap on undo. The constructor records the original's container and the sibling that follows
 * it before anything moves. That lets undo put the original back in the same container and at the
 * same position. execute and redo both run doit, and undo removes the created element from this
 * command's container and re-adds the original.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.graphicaleditor.commands.ElementCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;

public abstract class AbstractConvertCommand extends ElementCommand {
	/**
	 * Null when the original's parent is not an IContainer; then doit and undo leave the model
	 * unchanged.
	 */
	protected IContainer oldContainer;
	protected AbstractModelElement followingElement;
	private AbstractModelElement createdElement;

	public AbstractConvertCommand(AbstractContainerElement parent,
			AbstractModelElement element) {
		super(parent, element);
		if (element.getParent() instanceof IContainer)
			this.oldContainer = (IContainer) element.getParent();
		if(element.getParent() instanceof IOrderableContainer){
			this.followingElement = ((IOrderableContainer) element.getParent()).getFollowingElement(element);
		}
	}

	@Override
	public void execute() {
		doit();
	}

	@Override
	public void redo() {
		doit();
		super.redo();
	}

	@Override
	public void undo() {
		// Only the caller that actually acquired the transaction ends it, so the command also
		// works inside an enclosing transaction.
		boolean acquired = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (createdElement != null && oldContainer != null) {
				getContainer().removeModelElement(createdElement);
				oldContainer.addModelElement(element);
				if (followingElement != null && oldContainer instanceof IOrderableContainer)
					((IOrderableContainer) oldContainer).moveBefore(element, followingElement);
			}
			super.undo();
		} finally {
			if (acquired) {
				AnylogicWorkspace.getWorkspace().endTransaction();
			}
		}
	}

	public void doit() {
		boolean acquired = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			// create runs on every doit, so each redo builds a fresh element and
			// getCreatedInstance returns the latest one. If create returns null, the original
			// stays in place.
			createdElement = create(element);
			if (createdElement != null && oldContainer != null) {
				oldContainer.removeModelElement(element);
				getContainer().addModelElement(createdElement);
			}
		} finally {
			if (acquired) {
				AnylogicWorkspace.getWorkspace().endTransaction();
			}
		}
	}

	abstract AbstractModelElement create(AbstractModelElement element);
	
	public AbstractModelElement getCreatedInstance() {
		return createdElement;
	}
}
