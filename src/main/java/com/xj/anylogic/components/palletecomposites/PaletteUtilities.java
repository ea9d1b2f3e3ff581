package com.xj.anylogic.components.palletecomposites;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * Colors of the palette and decoding of pictures stored in palette resources.
 */
public final class PaletteUtilities {

	/** True on Windows Vista and later, whose look the palette follows there. */
	public static final boolean IS_VISTA_WS = "win32".equals(SWT.getPlatform()) && windowsVersion() >= 6;

	public static final Color VISTA_COLOR_HIGH_GRADIENT_OVER = new Color(new RGB(0xFA, 0xFC, 0xFE));
	public static final Color VISTA_COLOR_LOW_GRADIENT_OVER = new Color(new RGB(0xD9, 0xE9, 0xF8));
	public static final Color VISTA_COLOR_LOW_GRADIENT = new Color(new RGB(0xC4, 0xDD, 0xF5));
	public static final Color VISTA_COLOR_GRADIENT_DOUBLE = new Color(new RGB(0xE8, 0xF2, 0xFC));
	public static final Color VISTA_COLOR_BORDER_OVER = new Color(new RGB(0x9C, 0xC1, 0xE8));
	public static final Color LINE_COLOR = new Color(new RGB(0xA0, 0xA0, 0xA0));
	public static final Color LIGHT_GRAY_COLOR = new Color(new RGB(0xE0, 0xE0, 0xE0));
	public static final Color GRAY1 = new Color(new RGB(0xF4, 0xF4, 0xF4));
	public static final Color GRAY2 = new Color(new RGB(0xDC, 0xDC, 0xDC));

	private PaletteUtilities() {
	}

	private static double windowsVersion() {
		try {
			return Double.parseDouble(System.getProperty("os.version", "0").replaceAll("^(\\d+(\\.\\d+)?).*", "$1"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The picture stored as Base64 text (PNG, GIF...), or null when it cannot be read. */
	public static Image decodeImage(String base64) {
		try {
			return new Image(null, new ImageData(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
