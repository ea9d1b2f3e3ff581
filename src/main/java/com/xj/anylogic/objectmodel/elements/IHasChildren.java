package com.xj.anylogic.objectmodel.elements;

import java.util.Collection;

/**
 * An element that holds child elements. Kept apart from the generic IContainer so that the
 * children of a raw IContainer are still typed as model elements.
 */
public interface IHasChildren {

	/** The children in their order (back to front for drawn elements). */
	Collection<? extends AbstractModelElement> getChildren();
}
