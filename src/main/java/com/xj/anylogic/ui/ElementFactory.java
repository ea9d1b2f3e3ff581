package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;

/**
 * Makes the new elements of palette items and creation tools, and names their types.
 */
public interface ElementFactory {

	/** A new element of the class for the given container, or null if it cannot be made. */
	<T extends AbstractModelElement> T create(Class<T> elementClass, IContainer parent);

	String elementTypeNameByClass(Class<? extends AbstractModelElement> elementClass);
}
