package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * Base of the markup elements that may be placed on a ground.
 */
public abstract class AbstractGroundElement extends AbstractMarkup implements IGroundElement {
}
