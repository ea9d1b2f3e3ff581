package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.Set;

/**
 * Contract for originable items that check themselves against the set of model elements used in a
 * drag and return a boolean.
 */
public interface IValidateable extends IOriginable{
	public boolean validate(Set<AbstractModelElement> usedInDragOperation);
}
