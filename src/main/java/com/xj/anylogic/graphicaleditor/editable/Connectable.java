/*
 * Contract for editor items that connect to, or are dropped among, the set of model elements
 * taking part in a drag operation.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.Set;

public interface Connectable {
	public void connect(Set<AbstractModelElement> usedInDragOperation);
	public void drop(Set<AbstractModelElement> usedInDragOperation);
}
