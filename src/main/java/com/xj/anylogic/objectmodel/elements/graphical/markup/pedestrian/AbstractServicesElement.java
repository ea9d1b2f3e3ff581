package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;

/**
 * Base of the parts of a services element; their colors come from the services holding them.
 */
public abstract class AbstractServicesElement extends AbstractMarkup implements IServicesElement {

	/** The services element this part belongs to (its parent), or null. */
	public Services getServices() {
		return getParent() instanceof Services ? (Services) getParent() : null;
	}
}
