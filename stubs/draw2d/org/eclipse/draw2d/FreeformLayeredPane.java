// Replacement for draw2d's FreeformLayeredPane, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A layered pane whose extent is the union of its layers' extents; all its freeform layers take
 * the same bounds as the pane.
 */
public class FreeformLayeredPane extends LayeredPane implements FreeformFigure {
	@Override
	public Rectangle getFreeformExtent() {
		Rectangle r = null;
		for (IFigure child : getChildren()) {
			Rectangle e = child instanceof FreeformFigure ? ((FreeformFigure) child).getFreeformExtent() : child.getBounds();
			r = r == null ? new Rectangle(e) : r.union(e);
		}
		return r == null ? new Rectangle() : r;
	}

	@Override
	public void setFreeformBounds(Rectangle r) {
		setBounds(r);
		for (IFigure child : getChildren())
			if (child instanceof FreeformFigure)
				((FreeformFigure) child).setFreeformBounds(r);
	}
}
