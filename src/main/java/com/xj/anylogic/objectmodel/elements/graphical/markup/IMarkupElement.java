package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Marks an element of the space markup (paths, walls, nodes, areas, tracks and their parts).
 */
public interface IMarkupElement {
}
