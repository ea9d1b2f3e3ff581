package com.xj.anylogic.objectmodel.elements.graphical.connectivity;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * An SQL select query element of an agent class, drawn as an icon centred on its position.
 */
public class Query extends AbstractGraphicalElement {

	public Query() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
