package com.xj.anylogic.objectmodel.elements.graphical.markup;

/**
 * An element owning a slope, which is shown and used only while the element is sloped ("Sloped").
 */
public interface ISloped {

	Slope getSlope();

	boolean isSloped();
}
