package com.xj.anylogic.objectmodel.elements.graphical.markup.railroad;

import com.xj.anylogic.objectmodel.elements.graphical.markup.IMarkupElement;

/**
 * Marks an element of a rail yard (tracks, switches, stop lines).
 */
public interface IRailElement extends IMarkupElement {
}
