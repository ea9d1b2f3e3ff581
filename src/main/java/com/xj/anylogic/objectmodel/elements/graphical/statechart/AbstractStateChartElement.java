package com.xj.anylogic.objectmodel.elements.graphical.statechart;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;

/**
 * Base of the elements of a statechart: states, branches, transitions and pointers. They are
 * siblings in their agent class.
 */
public abstract class AbstractStateChartElement extends AbstractGraphicalElement {

	protected AbstractStateChartElement() {
		setLabel(new Label(this, 10, 0));
	}
}
