package com.xj.anylogic.objectmodel.elements;

/**
 * An element whose children can be added and removed. Adding sets the child's parent and fires
 * "Child added" (new value = the child) from the container; removing fires "Child removed" (old
 * value = the child). T is the kind of children the container holds.
 */
public interface IContainer<T extends AbstractModelElement> extends IHasChildren {

	boolean acceptAsChild(AbstractModelElement child);

	void addModelElement(AbstractModelElement child);

	/** Returns true if the child was there and is removed. */
	boolean removeModelElement(AbstractModelElement child);

	/** A name starting with the prefix that no element of this container's scope has yet. */
	String getFreeElementName(String prefix);
}
