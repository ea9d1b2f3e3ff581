package com.xj.anylogic.components.palletecomposites;

import org.eclipse.swt.graphics.Image;

/**
 * An item shown on a page of a graphics view: a name and its pictures (0 small, 1 large).
 */
public interface IGraphicsItem {

	String getName();

	Image getImage(int index);
}
