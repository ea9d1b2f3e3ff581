package com.xj.anylogic.objectmodel.elements.graphical.statechart;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

/**
 * Base of the elements of a statechart: states, branches, transitions and pointers. They are
 * siblings in their agent class.
 */
public abstract class AbstractStateChartElement extends AbstractGraphicalElement {
}
