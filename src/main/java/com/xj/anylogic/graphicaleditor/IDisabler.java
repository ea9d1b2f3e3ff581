/*
 * Decides, for each model element, whether it counts as disabled.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public interface IDisabler {

	boolean isDisabled(AbstractModelElement element);
	
}
