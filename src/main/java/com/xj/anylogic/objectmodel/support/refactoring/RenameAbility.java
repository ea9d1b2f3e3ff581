package com.xj.anylogic.objectmodel.support.refactoring;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

/**
 * How an element can be renamed: not at all (its name is its owner's), simply, or with
 * refactoring of the code that uses the name (elements that take part in the build).
 */
public enum RenameAbility {
	NONE, SIMPLE, REFACTORING;

	public static RenameAbility get(AbstractModelElement element) {
		if (element == null || element instanceof Label || element instanceof Shadow)
			return NONE;
		return ModelUtilities.isIgnored(element) ? SIMPLE : REFACTORING;
	}
}
