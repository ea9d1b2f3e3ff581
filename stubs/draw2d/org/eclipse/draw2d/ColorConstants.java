// Replacement for draw2d's ColorConstants, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Color;

/**
 * Shared basic colours.
 */
public interface ColorConstants {
	Color black = new Color(0, 0, 0);
	Color white = new Color(255, 255, 255);
	Color red = new Color(255, 0, 0);
	Color green = new Color(0, 255, 0);
	Color blue = new Color(0, 0, 255);
	Color yellow = new Color(255, 255, 0);
	Color lightGray = new Color(192, 192, 192);
	Color gray = new Color(128, 128, 128);
	Color darkGray = new Color(64, 64, 64);
}
