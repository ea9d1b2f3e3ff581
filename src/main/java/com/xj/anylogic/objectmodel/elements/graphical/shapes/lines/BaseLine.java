package com.xj.anylogic.objectmodel.elements.graphical.shapes.lines;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractLineStyledShape;

/**
 * Base of the line shapes (lines, polylines, curves): outlined shapes whose geometry is points
 * relative to their position.
 */
public abstract class BaseLine extends AbstractLineStyledShape {

	protected BaseLine() {
	}

	protected BaseLine(double x, double y) {
		super(x, y);
	}
}
