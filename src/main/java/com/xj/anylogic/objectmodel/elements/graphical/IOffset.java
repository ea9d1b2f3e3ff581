package com.xj.anylogic.objectmodel.elements.graphical;

/**
 * An element whose geometry is given by an offset (dx, dy) from its position.
 */
public interface IOffset {

	double getDX();

	double getDY();
}
