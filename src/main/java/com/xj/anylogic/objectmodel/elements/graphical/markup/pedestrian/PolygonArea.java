/*
 * A polygon marked as a ground element, with its points and drawing inherited from
 * AbstractPolygonMarkup, and no state of its own.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IGroundElement;

/**
 * A polygonal pedestrian area, always closed.
 */
public class PolygonArea extends AbstractPolygonMarkup implements IGroundElement {

	public PolygonArea() {
	}
}
