// Replacement for draw2d's Dimension, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * A width and height in integers; PrecisionDimension keeps doubles.
 */
public class Dimension implements Cloneable {
	public int width;
	public int height;

	public Dimension() {
	}

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public double preciseWidth() {
		return width;
	}

	public double preciseHeight() {
		return height;
	}

	/** Sets the size; integer dimensions round down. */
	protected Dimension setPreciseSize(double w, double h) {
		width = Point.toInt(w);
		height = Point.toInt(h);
		return this;
	}

	public Dimension setWidth(int w) {
		return setPreciseSize(w, preciseHeight());
	}

	public Dimension setHeight(int h) {
		return setPreciseSize(preciseWidth(), h);
	}

	public Dimension negate() {
		return setPreciseSize(-preciseWidth(), -preciseHeight());
	}

	public Dimension scale(double f) {
		return setPreciseSize(preciseWidth() * f, preciseHeight() * f);
	}

	public Dimension getCopy() {
		try {
			return (Dimension) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Dimension getNegated() {
		return getCopy().negate();
	}

	public Dimension getScaled(double f) {
		return getCopy().scale(f);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Dimension && ((Dimension) o).preciseWidth() == preciseWidth()
				&& ((Dimension) o).preciseHeight() == preciseHeight();
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}
}
