package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * A ground: the walls, areas and lines pedestrians walk among, gathered as its children.
 */
public class Ground extends MarkupAggregator {

	public Ground() {
	}
}
