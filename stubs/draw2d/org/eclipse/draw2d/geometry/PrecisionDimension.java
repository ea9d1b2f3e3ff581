// Replacement for draw2d's PrecisionDimension, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A dimension with double width and height; the integer fields follow them, rounded down.
 */
public class PrecisionDimension extends Dimension {
	private double preciseWidth;
	private double preciseHeight;
	/** The integer fields as last set from the doubles: a direct write to a field is taken over. */
	private int lastWidth, lastHeight;

	public PrecisionDimension() {
	}

	public PrecisionDimension(double w, double h) {
		setPreciseSize(w, h);
	}

	@Override
	public double preciseWidth() {
		if (width != lastWidth) {
			preciseWidth = lastWidth = width;
		}
		return preciseWidth;
	}

	@Override
	public double preciseHeight() {
		if (height != lastHeight) {
			preciseHeight = lastHeight = height;
		}
		return preciseHeight;
	}

	@Override
	public PrecisionDimension setPreciseSize(double w, double h) {
		preciseWidth = w;
		preciseHeight = h;
		width = Point.toInt(w);
		height = Point.toInt(h);
		lastWidth = width;
		lastHeight = height;
		return this;
	}
}
