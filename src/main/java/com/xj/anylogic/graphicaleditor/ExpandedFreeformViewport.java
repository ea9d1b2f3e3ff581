package com.xj.anylogic.graphicaleditor;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Viewport of freeform contents whose scroll range reaches half a client area beyond the contents on every
 * side and always covers the origin and the part now in view, so the view can be scrolled past
 * the drawing and never jumps when the contents shrink.
 */
public class ExpandedFreeformViewport extends Viewport {

	@Override
	protected void readjustScrollBars() {
		if (!(getContents() instanceof FreeformFigure)) {
			return;
		}
		FreeformFigure contents = (FreeformFigure) getContents();
		Rectangle clientArea = getClientArea();
		Rectangle range = contents.getFreeformExtent().getCopy();
		range.expand(clientArea.width / 2, clientArea.height / 2);
		range.union(new Rectangle(0, 0, clientArea.width, clientArea.height));
		range.union(new Rectangle(getViewLocation(), clientArea.getSize()));
		contents.setFreeformBounds(range);
		getHorizontalRangeModel().setAll(range.x, clientArea.width, range.right());
		getVerticalRangeModel().setAll(range.y, clientArea.height, range.bottom());
	}
}
