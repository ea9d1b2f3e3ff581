// Replacement for draw2d's FreeformLayer, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A layer as large as its children need. In a ScalableFigure the children are drawn scaled, so
 * their extent is scaled too.
 */
public class FreeformLayer extends Layer implements FreeformFigure {
	@Override
	public Rectangle getFreeformExtent() {
		Rectangle r = null;
		for (IFigure child : getChildren())
			r = r == null ? new Rectangle(child.getBounds()) : r.union(child.getBounds());
		if (r == null)
			return new Rectangle();
		if (this instanceof ScalableFigure)
			r.scale(((ScalableFigure) this).getScale());
		return r;
	}

	@Override
	public void setFreeformBounds(Rectangle r) {
		setBounds(r);
	}
}
