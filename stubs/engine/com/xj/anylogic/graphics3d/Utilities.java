package com.xj.anylogic.graphics3d;

/**
 * Replacement for the 3D renderer's utilities, written for this project from its callers.
 */
public final class Utilities {
	private Utilities() {
	}

	/** Grey of the same brightness as the 0xAARRGGBB colour; the alpha byte is kept. */
	public static int rgb2grayscale(int argb) {
		int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		int y = (r * 299 + g * 587 + b * 114 + 500) / 1000;
		return (argb & 0xFF000000) | (y << 16) | (y << 8) | y;
	}
}
