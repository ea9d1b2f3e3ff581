package com.xj.anylogic.objectmodel.elements.graphical.connectivity;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * A key-value table read from a database, drawn as an icon centred on its position.
 */
public class KeyValueTable extends AbstractGraphicalElement {

	public KeyValueTable() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
