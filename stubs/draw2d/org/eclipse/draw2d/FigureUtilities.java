// Replacement for draw2d's FigureUtilities, written for this project from its callers.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Text measuring with a GC kept for the purpose.
 */
public class FigureUtilities {
	private static GC gc;

	private FigureUtilities() {
	}

	private static GC gc(Font font) {
		if (gc == null)
			gc = new GC(new Image(Display.getDefault(), 1, 1));
		gc.setFont(font);
		return gc;
	}

	public static FontMetrics getFontMetrics(Font font) {
		return gc(font).getFontMetrics();
	}

	/** Size of the text, with tabs and line breaks expanded. */
	public static Dimension getTextExtents(String s, Font font) {
		org.eclipse.swt.graphics.Point p = gc(font).textExtent(s);
		return new Dimension(p.x, p.y);
	}

	public static int getTextWidth(String s, Font font) {
		return gc(font).textExtent(s).x;
	}
}
