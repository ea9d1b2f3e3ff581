package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * A variable holding a collection of elements.
 */
public class CollectionVariable extends Variable {
}
