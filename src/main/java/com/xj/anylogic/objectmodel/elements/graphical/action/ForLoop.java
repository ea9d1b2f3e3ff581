package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A for loop: repeats its body over a counter or the items of a collection.
 */
public class ForLoop extends AbstractLoop {
}
