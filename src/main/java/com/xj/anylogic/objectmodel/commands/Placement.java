package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;

/**
 * Where an element sits in its container: the container and the child after it, so that the
 * element can be put back at the same place.
 */
class Placement {

	final IContainer<?> container;
	final AbstractModelElement following;

	Placement(IContainer<?> container, AbstractModelElement element) {
		this.container = container;
		this.following = container instanceof IOrderableContainer
				? ((IOrderableContainer) container).getFollowingElement(element) : null;
	}

	/** The placement of the element in its parent, or null if the parent is no container. */
	static Placement of(AbstractModelElement element) {
		return element.getParent() instanceof IContainer ? new Placement((IContainer<?>) element.getParent(), element) : null;
	}

	void restore(AbstractModelElement element) {
		if (container instanceof AbstractContainerElement) {
			((AbstractContainerElement) container).insertBefore(element, following);
			return;
		}
		container.addModelElement(element);
		if (following != null && container instanceof IOrderableContainer)
			((IOrderableContainer) container).moveBefore(element, following);
	}
}
