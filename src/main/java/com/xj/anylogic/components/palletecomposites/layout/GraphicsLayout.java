package com.xj.anylogic.components.palletecomposites.layout;

import com.xj.anylogic.views.palette.model.PaletteItem;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Layout;

/**
 * How the items of a category are arranged and drawn: the layout of the category, the layout
 * data of each item (hidden items take no room) and the painting of an item.
 */
public abstract class GraphicsLayout {

	/** A new layout for one category's composite. */
	public abstract Layout createLayout();

	public abstract Object getItemLayoutData(PaletteItem item);

	/** Paints the item into an area of the given size. */
	public abstract void paintItem(GC gc, PaletteItem item, Point size);

	/** True when items show their names, so no tool tip is needed. */
	public boolean showsNames() {
		return true;
	}

	/** The item's picture of the given index, or of the other index when it has none. */
	protected static Image image(PaletteItem item, int index) {
		Image image = item.getImage(index);
		return image != null && !image.isDisposed() ? image : item.getImage(1 - index);
	}

	/** The text cut with "..." to fit the width. */
	protected static String fit(GC gc, String text, int width) {
		if (gc.textExtent(text).x <= width) {
			return text;
		}
		for (int n = text.length() - 1; n > 0; n--) {
			String s = text.substring(0, n) + "...";
			if (gc.textExtent(s).x <= width) {
				return s;
			}
		}
		return "...";
	}
}
