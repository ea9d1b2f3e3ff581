package com.xj.anylogic.objectmodel.elements;

import java.util.List;

/**
 * A container whose children keep a drawing order (first = back). Reordering fires
 * "Children order changed".
 */
public interface IOrderableContainer {

	/** The children that lie on the animation layer, in order. */
	List<AbstractModelElement> getAnimationLayerElements();

	/** The child right after the given one, or null if it is the last. */
	AbstractModelElement getFollowingElement(AbstractModelElement element);

	/** Moves the child before the other one, or to the end when that is null. */
	void moveBefore(AbstractModelElement element, AbstractModelElement before);
}
