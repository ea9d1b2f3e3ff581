package com.xj.anylogic.objectmodel.elements.graphical;

/**
 * A point-based element whose outline may be closed (the last point joined to the first).
 */
public interface IClosed {

	boolean isClosed();
}
