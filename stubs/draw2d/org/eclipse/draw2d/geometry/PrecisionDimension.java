// Replacement for draw2d's PrecisionDimension, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A dimension with double width and height; the integer fields follow them, rounded down.
 */
public class PrecisionDimension extends Dimension {
	private double preciseWidth;
	private double preciseHeight;

	public PrecisionDimension() {
	}

	public PrecisionDimension(double w, double h) {
		setPreciseSize(w, h);
	}

	@Override
	public double preciseWidth() {
		return preciseWidth;
	}

	@Override
	public double preciseHeight() {
		return preciseHeight;
	}

	@Override
	public PrecisionDimension setPreciseSize(double w, double h) {
		preciseWidth = w;
		preciseHeight = h;
		width = Point.toInt(w);
		height = Point.toInt(h);
		return this;
	}
}
