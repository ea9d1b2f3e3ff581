package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

/**
 * An element that can be put into a group; its coordinates are then relative to the group.
 */
public interface IGroupable {

	/** The group directly holding this element, or null. */
	Group getGroup();
}
