package com.xj.anylogic.objectmodel.elements.graphical.event;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * A dynamic event of an agent class: an event type whose instances are scheduled at run time, drawn as an icon centred on its position.
 */
public class DynamicEvent extends AbstractGraphicalElement {

	public DynamicEvent() {
		setLabel(new Label(this, 10, 0));
		setShowLabel(true);
	}
}
