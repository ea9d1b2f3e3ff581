package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

/**
 * Base of a single service of a services element (a point or a line where agents are served).
 */
public abstract class AbstractServiceUnit extends AbstractServicesElement {
}
