package com.xj.anylogic.objectmodel.elements.graphical.connectivity;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * An SQL insert query element of an agent class, drawn as an icon centred on its position.
 */
public class Insert extends AbstractGraphicalElement {

	public Insert() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
