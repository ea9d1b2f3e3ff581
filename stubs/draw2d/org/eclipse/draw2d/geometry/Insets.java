// Replacement for draw2d's Insets, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * Margins on the four sides of a rectangle.
 */
public class Insets {
	public int top;
	public int left;
	public int bottom;
	public int right;
}
