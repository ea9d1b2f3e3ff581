package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Marks an element of a network of paths and nodes.
 */
public interface INetworkElement extends IMarkupElement {
}
