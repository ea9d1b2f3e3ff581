// Replacement for draw2d's FigureCanvas, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * An SWT canvas showing a viewport through a lightweight system, with scroll bars that follow
 * the viewport's range models and scroll it when moved.
 */
public class FigureCanvas extends Canvas {
	/** Scroll bar visibility: always shown. */
	public static final int ALWAYS = 2;

	private final LightweightSystem lightweightSystem;
	private Viewport viewport;

	public FigureCanvas(Composite parent, int style, LightweightSystem lws) {
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_BACKGROUND);
		lightweightSystem = lws;
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lws.setControl(this);
		getHorizontalBar().addListener(SWT.Selection, e -> {
			if (viewport != null)
				scrollToX(getHorizontalBar().getSelection() + viewport.getHorizontalRangeModel().getMinimum());
		});
		getVerticalBar().addListener(SWT.Selection, e -> {
			if (viewport != null)
				scrollToY(getVerticalBar().getSelection() + viewport.getVerticalRangeModel().getMinimum());
		});
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** Shows the viewport and ties the scroll bars to its range models. */
	public void setViewport(Viewport vp) {
		viewport = vp;
		lightweightSystem.setContents(vp);
		vp.getHorizontalRangeModel().addPropertyChangeListener(e -> sync(getHorizontalBar(), vp.getHorizontalRangeModel()));
		vp.getVerticalRangeModel().addPropertyChangeListener(e -> sync(getVerticalBar(), vp.getVerticalRangeModel()));
		sync(getHorizontalBar(), vp.getHorizontalRangeModel());
		sync(getVerticalBar(), vp.getVerticalRangeModel());
	}

	/** SWT scroll bars start at 0, so the range is shifted by its minimum. */
	private void sync(ScrollBar bar, RangeModel range) {
		if (isDisposed())
			return;
		int extent = Math.max(1, range.getExtent());
		bar.setValues(range.getValue() - range.getMinimum(), 0, Math.max(extent, range.getMaximum() - range.getMinimum()),
				extent, Math.max(1, extent / 20), extent);
	}

	public void setScrollBarVisibility(int visibility) {
		getHorizontalBar().setVisible(visibility == ALWAYS);
		getVerticalBar().setVisible(visibility == ALWAYS);
	}

	public void scrollTo(int x, int y) {
		scrollToX(x);
		scrollToY(y);
	}

	public void scrollToX(int x) {
		viewport.setHorizontalLocation(x);
	}

	public void scrollToY(int y) {
		viewport.setVerticalLocation(y);
	}

	/** Scrolls to (x, y) in a few steps, one every 15 ms. */
	public void scrollSmoothTo(int x, int y) {
		Point from = viewport.getViewLocation();
		new Runnable() {
			private int frame;

			@Override
			public void run() {
				if (isDisposed())
					return;
				frame++;
				scrollTo(from.x + (x - from.x) * frame / 8, from.y + (y - from.y) * frame / 8);
				if (frame < 8)
					getDisplay().timerExec(15, this);
			}
		}.run();
	}
}
