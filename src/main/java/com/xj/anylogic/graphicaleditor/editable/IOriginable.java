package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

/**
 * Contract for items that store and return an origin model element.
 */
public interface IOriginable {
	public AbstractModelElement getOrigin();
	public void setOrigin(AbstractModelElement origin);
}
