package com.xj.anylogic.components.palletecomposites;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;

import java.util.function.BiPredicate;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Sizes, colors, fonts and icons of the palette view. The small glyphs drawn on page buttons are
 * made in code; the other icons come from the plug-in (blank when absent).
 */
public final class PaletteConstants {

	public static final int PAGE_BUTTON_SIZE = 24;
	public static final int COLLAPSE_BUTTON_HEIGHT = 18;
	public static final int TOP_FILLER_HEIGHT = 30;
	/** Offset of the page popup from the navigation pane. */
	public static final int SHELL_DX = PAGE_BUTTON_SIZE + 4;
	public static final int SHELL_DY = 0;
	/** Resting state of a page button (no icon armed). */
	public static final Integer STATE_DEFAULT = 0;

	public static final Color COLOR_WHITE = new Color(new RGB(255, 255, 255));
	public static final Color SEARCH_BACKGROUND_COLOR = new Color(new RGB(0xFF, 0xFB, 0xE6));
	public static final Font DIALOG_FONT = JFaceResources.getDialogFont();

	public static final Image CLOSE_IMAGE = glyph(new RGB(0x60, 0x60, 0x60), (x, y) -> x >= 4 && x <= 11 && (x == y || x + y == 15));
	public static final Image CLOSE_HOVERED_IMAGE = glyph(new RGB(0xC0, 0x20, 0x20), (x, y) -> x >= 3 && x <= 12 && (Math.abs(x - y) <= 1 || Math.abs(x + y - 15) <= 1));
	public static final Image LAYOUT_IMAGE = glyph(new RGB(0x60, 0x60, 0x60), (x, y) -> x >= 3 && x <= 12 && (y == 4 || y == 8 || y == 12));
	public static final Image LAYOUT_HOVER_IMAGE = glyph(new RGB(0x20, 0x50, 0xC0), (x, y) -> x >= 3 && x <= 12 && (y == 4 || y == 8 || y == 12));

	public static final ImageDescriptor SMALL_ICONS_IMAGE = icon("icons/etool16/SmallIcons.gif");
	public static final ImageDescriptor LARGE_ICONS_IMAGE = icon("icons/etool16/LargeIcons.gif");
	public static final ImageDescriptor LIST_IMAGE = icon("icons/etool16/List.gif");
	public static final ImageDescriptor SEARCH_IMAGE = icon("icons/etool16/Search.gif");

	private PaletteConstants() {
	}

	private static ImageDescriptor icon(String path) {
		return ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle()).findImage(path);
	}

	/** A 16x16 transparent image with the pixels chosen by the shape in the given color. */
	private static Image glyph(RGB color, BiPredicate<Integer, Integer> shape) {
		PaletteData palette = new PaletteData(0xFF0000, 0xFF00, 0xFF);
		ImageData data = new ImageData(16, 16, 24, palette);
		data.alphaData = new byte[16 * 16];
		int pixel = palette.getPixel(color);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				if (shape.test(x, y)) {
					data.setPixel(x, y, pixel);
					data.setAlpha(x, y, 255);
				}
			}
		}
		return new Image(null, data);
	}
}
