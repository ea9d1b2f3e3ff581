package com.xj.anylogic.objectmodel.elements.graphical;

/**
 * An element with a fill color (ARGB, null for no fill).
 */
public interface IFillableStatic {

	Integer getFillColor();
}
