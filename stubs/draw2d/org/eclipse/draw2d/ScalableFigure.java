// Replacement for draw2d's ScalableFigure, written for this project from its callers.
package org.eclipse.draw2d;

/**
 * A figure whose contents are drawn at a zoom factor.
 */
public interface ScalableFigure extends IFigure {
	double getScale();

	void setScale(double scale);
}
