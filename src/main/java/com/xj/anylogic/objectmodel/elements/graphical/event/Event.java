package com.xj.anylogic.objectmodel.elements.graphical.event;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * An event of an agent class, drawn as an icon centred on its position; it runs its action when triggered.
 */
public class Event extends AbstractGraphicalElement {

	public Event() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
