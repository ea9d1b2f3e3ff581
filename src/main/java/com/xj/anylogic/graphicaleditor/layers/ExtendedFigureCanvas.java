/*
 * Draw2d canvas whose scrollToXY moves already painted pixels with SWT scroll instead of
 * repainting the whole viewport, then repaints only the exposed strips. The target is clamped
 * against the viewport's range models. The copy source and destination come from the signed
 * distance. Strips 30 pixels wide along the right and bottom edges are kept out of the copy and
 * redrawn. The redraw override drops zero-sized requests, so the empty strip of an axis that did
 * not move costs nothing.
 */
package com.xj.anylogic.graphicaleditor.layers;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;

/**
 * Double buffered figure canvas that scrolls by moving the already painted
 * area and ignores redraw requests for areas with a zero dimension.
 */
public class ExtendedFigureCanvas extends FigureCanvas {
	public ExtendedFigureCanvas(Composite parent, int style, LightweightSystem lws) {
		// Double buffering is added to whatever style the caller passes, and INHERIT_NONE stops
		// child controls from inheriting this canvas's background.
		super(parent, style | SWT.DOUBLE_BUFFERED, lws);
		setBackgroundMode(SWT.INHERIT_NONE);
	}

	/**
	 * Limits a value to minimum..maximum minus extent. With minimum 0, maximum 1000 and extent
	 * 300, 900 becomes 700 and -50 becomes 0. Math.min is applied last, so when the extent exceeds
	 * the range the result is maximum minus extent.
	 */
	private int clampScrollPosition(RangeModel range, int scroll) {
		return Math.min(range.getMaximum() - range.getExtent(), Math.max(range.getMinimum(), scroll));
	}

	public void scrollToX(int x) {
		scrollToXY(x, getViewport().getVerticalRangeModel().getValue());
	}

	public void scrollToY(int y) {
		scrollToXY(getViewport().getHorizontalRangeModel().getValue(), y);
	}

	public void scrollToXY(int x, int y) {
		x = clampScrollPosition(getViewport().getHorizontalRangeModel(), x);
		y = clampScrollPosition(getViewport().getVerticalRangeModel(), y);
		// Distance is the old view location minus the new one, so a negative value means moving
		// right or down: going from x 100 to 140 gives -40.
		int xDistance = -x + getViewport().getViewLocation().x;
		int yDistance = -y + getViewport().getViewLocation().y;

		if (xDistance == 0 && yDistance == 0)
			return;

		Rectangle vpBounds = getViewport().getBounds().getCropped(getViewport().getInsets());
		// scrollArea is the source of the pixel copy and start is its destination point. The
		// source shrinks by the distance so the copy stays inside the viewport.
		Rectangle scrollArea = vpBounds.getResized(-Math.abs(xDistance), -Math.abs(yDistance));

		Rectangle start = new Rectangle(vpBounds.getTopLeft(), new Point());

		// compute difference to redraw
		Rectangle rightDiffRect = vpBounds.getCopy();
		rightDiffRect.width = Math.abs(xDistance);
		// width of the strips along the right and bottom edges that are repainted instead of scrolled
		int rightMoveScrollOffset = 30;
		if (xDistance < 0) { // to right
			scrollArea.translate(-xDistance, 0);
			// Scrolling right by 40 in a 500-wide viewport at x 0 copies x 40..500 to x 0 and
			// leaves the strip at x 460, width 40, to repaint. Scrolling left moves the
			// destination instead, and the strip stays at the left edge.
			rightDiffRect.x = start.x + scrollArea.width;
		} else { // to left
			start.x = start.x + xDistance;
		}

		Rectangle downDiffRect = vpBounds.getCopy();
		downDiffRect.height = Math.abs(yDistance);
		int downMoveScrollOffset = 30;
		if (yDistance < 0) { // to down
			scrollArea.translate(0, -yDistance);
			downDiffRect.y = start.y + scrollArea.height;
		} else { // to up
			start.y = start.y + yDistance;
		}

		// The edge strips are measured from 0, not from vpBounds.x. When the copy reaches into a
		// strip, the copied size is cut so the strip is not copied. For right or downward moves,
		// the exposed strip is also widened to cover the edge strip.
		boolean horizontalAreaIntersect = -y > -rightMoveScrollOffset - Math.abs(xDistance)
				&& -y < vpBounds.height + rightMoveScrollOffset + Math.abs(xDistance);
		Rectangle clampArea = new Rectangle(vpBounds.width - rightMoveScrollOffset, 0, rightMoveScrollOffset,
				vpBounds.height);
		boolean drawClampRight = xDistance > 0;

		boolean verticalAreaIntersect = -x > -downMoveScrollOffset - Math.abs(yDistance) && -x < vpBounds.width + downMoveScrollOffset + Math.abs(yDistance);
		Rectangle downClampArea = new Rectangle(0, vpBounds.height - downMoveScrollOffset, vpBounds.width, downMoveScrollOffset);
		boolean drawClampDown = yDistance > 0;

		if (horizontalAreaIntersect && clampArea.intersects(start) && xDistance != 0) {
			scrollArea.width = vpBounds.width - rightMoveScrollOffset - start.x;
			start.width = scrollArea.width;
		}
		if (horizontalAreaIntersect && clampArea.intersects(scrollArea) && xDistance < 0) {
			scrollArea.width = vpBounds.width - rightMoveScrollOffset - scrollArea.x;
			start.width = scrollArea.width;
			rightDiffRect.x -= rightMoveScrollOffset;
			rightDiffRect.width += rightMoveScrollOffset;
		}

		if (verticalAreaIntersect && downClampArea.intersects(start) && yDistance != 0) {
			scrollArea.height = vpBounds.height - downMoveScrollOffset - start.y;
			start.height = scrollArea.height;
		}
		if (verticalAreaIntersect && downClampArea.intersects(scrollArea) && yDistance < 0) {
			scrollArea.height = vpBounds.height - downMoveScrollOffset - scrollArea.y;
			start.height = scrollArea.height;
			downDiffRect.y -= downMoveScrollOffset;
			downDiffRect.height += downMoveScrollOffset;
		}

		scroll(start.x, start.y, scrollArea.x, scrollArea.y, scrollArea.width, scrollArea.height, true);

		// The pixels are already moved, so the viewport's own scroll handling is suppressed while
		// its location is set to the clamped values.
		getViewport().setIgnoreScroll(true);
		getViewport().setHorizontalLocation(x);
		getViewport().setVerticalLocation(y);
		getViewport().setIgnoreScroll(false);

		if (drawClampRight && xDistance < 0) {
			rightDiffRect.union(clampArea);
			drawClampRight = false;
		}

		redraw(rightDiffRect.x, rightDiffRect.y, rightDiffRect.width, rightDiffRect.height, false);
		if (drawClampDown && yDistance < 0) {
			downDiffRect.union(downClampArea);
			drawClampDown = false;
		}
		redraw(downDiffRect.x, downDiffRect.y, downDiffRect.width, downDiffRect.height, false);
		// For a positive distance the exposed strip is on the opposite edge, so the edge strip is
		// repainted on its own.
		if (drawClampRight) {
			redraw(clampArea.x, clampArea.y, clampArea.width, clampArea.height, false);
		}
		if (drawClampDown) {
			redraw(downClampArea.x, downClampArea.y, downClampArea.width, downClampArea.height, false);
		}

		if ("cocoa".equals(Platform.getWS())) {
			// force the canvas to refresh on macOS by briefly changing its size
			org.eclipse.swt.graphics.Point ss = getSize();
			setSize(ss.x, ss.y + 1);
			update();
			setSize(ss);
		}
	}

	@Override
	public void redraw(int x, int y, int width, int height, boolean all) {
		if (width == 0 || height == 0) {
			return;
		}
		super.redraw(x, y, width, height, all);
	}

	@Override
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
	}
}
