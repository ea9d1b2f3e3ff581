/*
 * Contract for items whose bounds are returned as a draw2d Rectangle.
 */
package com.xj.anylogic.graphicaleditor.editable;

import org.eclipse.draw2d.geometry.Rectangle;

public interface IBoundable {
	public Rectangle getBounds();
	public Rectangle setBounds();
}
