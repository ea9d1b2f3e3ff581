package com.xj.anylogic.objectmodel.elements.graphical.controls;

import com.xj.anylogic.objectmodel.elements.references.VariableReference;

/**
 * A control whose value can be linked to a variable, so that changing the control sets it.
 */
public interface IVariableLinkable {

	void setLink(VariableReference link);

	void setLinkTo(boolean linkTo);
}
