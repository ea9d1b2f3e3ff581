package com.xj.anylogic.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Colors of RGB values, and the sequence of predefined chart colors.
 */
public final class ColorTools {

	/** Opaque ARGB colors given in turn to the data items of a new chart. */
	private static final int[] PREDEFINED = { 0xFF1E90FF, 0xFFDC143C, 0xFF32CD32, 0xFFFFA500, 0xFF9370DB,
			0xFF00CED1, 0xFFFF69B4, 0xFF808000, 0xFF8B4513, 0xFF708090 };

	private ColorTools() {
	}

	/** A new color, which its caller may dispose (SWT colors hold no system resource). */
	public static Color createColor(RGB rgb) {
		return new Color(rgb);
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
