package com.xj.anylogic.graphicaleditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Keeps the zoom of one viewer: scales the cached layered pane, keeps the model point at the
 * centre of the view in place and tells the zoom listeners about each change.
 */
public class ZoomManager {

	/** The zoom steps offered by the zoom combo and walked by zoomIn/zoomOut. */
	public static final double[] zoomLevels = { 0.1, 0.25, 0.5, 0.75, 1, 1.5, 2, 3, 4, 6, 8 };

	private final ScalableFigure pane;
	private final Viewport viewport;
	private final List<ZoomListener> listeners = new ArrayList<ZoomListener>();
	private double zoom = 1;

	public ZoomManager(ScalableFigure pane, Viewport viewport) {
		this.pane = pane;
		this.viewport = viewport;
	}

	public double getZoom() {
		return zoom;
	}

	/**
	 * Clamps to the first and last zoom level. The view is moved so the model point at the centre
	 * of the client area stays there: zoom 1 to 2 with the centre at (300, 200) scrolls so (600,
	 * 400) is the new centre.
	 */
	public void setZoom(double newZoom) {
		newZoom = Math.max(zoomLevels[0], Math.min(zoomLevels[zoomLevels.length - 1], newZoom));
		if (newZoom == zoom) {
			return;
		}
		Dimension size = viewport.getClientArea().getSize();
		Point location = viewport.getViewLocation();
		double ratio = newZoom / zoom;
		double cx = (location.x + size.width / 2.0) * ratio;
		double cy = (location.y + size.height / 2.0) * ratio;
		zoom = newZoom;
		pane.setScale(zoom);
		// The scroll ranges follow the scaled extent only after a validation.
		viewport.validate();
		viewport.setViewLocation((int) Math.round(cx - size.width / 2.0), (int) Math.round(cy - size.height / 2.0));
		fireZoomChanged();
	}

	/** Goes to the next level above the current zoom; stays at the last level. */
	public void zoomIn() {
		for (double level : zoomLevels) {
			if (level > zoom + 1e-9) {
				setZoom(level);
				return;
			}
		}
	}

	/** Goes to the next level below the current zoom; stays at the first level. */
	public void zoomOut() {
		for (int i = zoomLevels.length - 1; i >= 0; i--) {
			if (zoomLevels[i] < zoom - 1e-9) {
				setZoom(zoomLevels[i]);
				return;
			}
		}
	}

	/** The zoom in whole percent, as the zoom combo shows it: 1.5 gives "150%". */
	public String getZoomAsText() {
		return (int) Math.round(zoom * 100) + "%";
	}

	/**
	 * Reads a number with an optional trailing "%", such as "150%" or " 75 ". Other text, or a
	 * number that is not positive, leaves the zoom as it is; the listeners are told anyway, so the
	 * combo shows the current zoom again.
	 */
	public void setZoomAsText(String text) {
		try {
			double percent = Double.parseDouble(text.trim().replaceFirst("%$", ""));
			if (percent > 0) {
				setZoom(percent / 100);
				return;
			}
		} catch (NumberFormatException e) {
			// falls through to restore the shown value
		}
		fireZoomChanged();
	}

	public void addZoomListener(ZoomListener listener) {
		listeners.add(listener);
	}

	public void removeZoomListener(ZoomListener listener) {
		listeners.remove(listener);
	}

	/** Listeners are called on a copy, so one may remove itself while being notified. */
	private void fireZoomChanged() {
		for (ZoomListener listener : new ArrayList<ZoomListener>(listeners)) {
			listener.zoomChanged(zoom);
		}
	}
}
