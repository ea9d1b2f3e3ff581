package com.xj.anylogic.objectmodel.elements.agents;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;

/**
 * A palette stand-in for "an agent (population)": dropping it opens the population wizard instead
 * of adding an element. Subclasses preset how the new agents are used by flowcharts.
 */
public class FakeAgent extends AbstractGraphicalElement {

	/** How the created agent class is used by flowcharts, or null when it is not. */
	public String getFlowChartsUsage() {
		return null;
	}
}
