/*
 * A rectangle marked as a ground element, with its position and size inherited from
 * AbstractRectangleMarkup, and no state of its own.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractRectangleMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IGroundElement;

/**
 * A rectangular pedestrian area.
 */
public class RectangleArea extends AbstractRectangleMarkup implements IGroundElement {

	public RectangleArea() {
	}
}
