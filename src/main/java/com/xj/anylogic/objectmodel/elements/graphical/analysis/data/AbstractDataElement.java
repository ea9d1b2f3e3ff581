package com.xj.anylogic.objectmodel.elements.graphical.analysis.data;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

/**
 * Base of the analysis data elements (data sets, statistics, histogram data): an icon at (x, y)
 * whose name is what charts refer to.
 */
public abstract class AbstractDataElement extends AbstractGraphicalElement {

	protected AbstractDataElement() {
		setShowLabel(true);
	}
}
