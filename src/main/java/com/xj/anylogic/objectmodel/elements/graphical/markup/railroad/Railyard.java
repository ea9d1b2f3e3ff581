package com.xj.anylogic.objectmodel.elements.graphical.markup.railroad;

import com.xj.anylogic.objectmodel.elements.graphical.markup.MarkupAggregator;

/**
 * A rail yard: the tracks and switches of a rail network, gathered as its children.
 */
public class Railyard extends MarkupAggregator implements IRailElement {

	public Railyard() {
	}
}
