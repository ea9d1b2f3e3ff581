// Replacement for GEF's ZoomListener, written for this project from its callers.
package org.eclipse.gef.editparts;

/**
 * Told when the zoom changes.
 */
public interface ZoomListener {
	void zoomChanged(double zoom);
}
