/*
 * Gives access to the wrapped model element and names the properties that editing it affects.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.Set;

/**
 * Base element for all editable objects.
 */
public interface IEditable {
	public AbstractModelElement getModel();
	public void setModel(AbstractModelElement model);
	public Set<String> getAffectedProperties();
}
