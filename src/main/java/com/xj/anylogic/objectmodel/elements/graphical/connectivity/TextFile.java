package com.xj.anylogic.objectmodel.elements.graphical.connectivity;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * A text file of an agent class, drawn as an icon centred on its position.
 */
public class TextFile extends AbstractGraphicalElement {

	public TextFile() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
