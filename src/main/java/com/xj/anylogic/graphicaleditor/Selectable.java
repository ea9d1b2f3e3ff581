/*
 * Declares a callback that selects a given model element.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public interface Selectable {

	void select(AbstractModelElement el);

}
