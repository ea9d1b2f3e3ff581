package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import com.xj.anylogic.objectmodel.elements.graphical.markup.IMarkupElement;

/**
 * Marks a part of a services element (a service or a queue).
 */
public interface IServicesElement extends IMarkupElement {
}
