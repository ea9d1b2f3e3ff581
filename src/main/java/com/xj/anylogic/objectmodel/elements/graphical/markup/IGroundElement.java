package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Marks a markup element that may be placed on a ground.
 */
public interface IGroundElement extends IMarkupElement {
}
