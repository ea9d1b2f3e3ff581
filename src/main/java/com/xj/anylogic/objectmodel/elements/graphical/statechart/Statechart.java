package com.xj.anylogic.objectmodel.elements.graphical.statechart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One statechart of an agent class, as found from one of its nodes: its nodes and the pointers to
 * them.
 */
public class Statechart {

	private final List<AbstractStateChartElement> elements;

	public Statechart(List<AbstractStateChartElement> elements) {
		this.elements = Collections.unmodifiableList(elements);
	}

	/** The initial state pointers (and entry points) of the statechart. */
	public List<InitialStatePointer> getInitialStatePointers() {
		List<InitialStatePointer> result = new ArrayList<>();
		for (AbstractStateChartElement e : elements)
			if (e instanceof InitialStatePointer)
				result.add((InitialStatePointer) e);
		return result;
	}
}
