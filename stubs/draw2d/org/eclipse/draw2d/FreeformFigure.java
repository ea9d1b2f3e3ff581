// Replacement for draw2d's FreeformFigure, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A figure with no fixed size: it reports the area its contents need (possibly at negative
 * coordinates) and takes whatever bounds the viewport gives it.
 */
public interface FreeformFigure extends IFigure {
	/** The area the contents cover, in this figure's coordinates. */
	Rectangle getFreeformExtent();

	void setFreeformBounds(Rectangle r);
}
