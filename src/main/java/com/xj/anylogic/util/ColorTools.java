package com.xj.anylogic.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colors: one SWT color per RGB value, kept for the whole session, and the sequence of
 * predefined chart colors.
 */
public final class ColorTools {

	/** Opaque ARGB colors given in turn to the data items of a new chart. */
	private static final int[] PREDEFINED = { 0xFF1E90FF, 0xFFDC143C, 0xFF32CD32, 0xFFFFA500, 0xFF9370DB,
			0xFF00CED1, 0xFFFF69B4, 0xFF808000, 0xFF8B4513, 0xFF708090 };

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	private ColorTools() {
	}

	public static synchronized Color createColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	/** The color of an ARGB value (alpha ignored), or null for null. */
	public static Color getColor(Integer argb) {
		if (argb == null) {
			return null;
		}
		int v = argb;
		return createColor(new RGB((v >> 16) & 0xFF, (v >> 8) & 0xFF, v & 0xFF));
	}

	/** The ARGB value of an AWT color. */
	public static Integer getIntegerArgb(java.awt.Color color) {
		return color.getRGB();
	}

	/**
	 * The predefined color after the given one: -1, or a color not in the sequence, gives the
	 * first; the last wraps to the first.
	 */
	public static int getPredefinedColor(int previous) {
		for (int i = 0; i < PREDEFINED.length; i++) {
			if (PREDEFINED[i] == previous) {
				return PREDEFINED[(i + 1) % PREDEFINED.length];
			}
		}
		return PREDEFINED[0];
	}
}
