package com.xj.anylogic.objectmodel.elements.graphical.connectivity;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * A database connection of an agent class, drawn as an icon centred on its position.
 */
public class Database extends AbstractGraphicalElement {

	public Database() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
