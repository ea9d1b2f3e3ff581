package com.xj.anylogic.objectmodel.elements.graphical.variables;

import java.util.List;

/**
 * A variable that can be shown again elsewhere on the diagram through shadows. Adding or removing
 * a shadow fires "Child added" / "Child removed" from the variable.
 */
public interface IShadowable {

	List<Shadow> getShadows();

	void addShadow(Shadow shadow);

	void removeShadow(Shadow shadow);
}
