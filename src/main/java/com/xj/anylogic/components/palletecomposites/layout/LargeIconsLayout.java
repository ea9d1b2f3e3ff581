/*
 * Lays out a category's items in wrapping horizontal rows of fixed 72x58 cells, 4 pixels apart.
 * Each item is painted as a 32x32 picture centred near the top, with its name centred beneath it.
 */
package com.xj.anylogic.components.palletecomposites.layout;

import com.xj.anylogic.views.palette.model.PaletteItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Layout;

/**
 * Items in rows of large pictures with the name under each.
 */
public class LargeIconsLayout extends GraphicsLayout {

	private static final int WIDTH = 72, HEIGHT = 58;

	public Layout createLayout() {
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = true;
		layout.spacing = 4;
		return layout;
	}

	public Object getItemLayoutData(PaletteItem item) {
		RowData data = new RowData(WIDTH, HEIGHT);
		// A hidden item keeps its layout data but takes no room in the row.
		data.exclude = !item.isVisible();
		return data;
	}

	public void paintItem(GC gc, PaletteItem item, Point size) {
		Image image = image(item, 1);
		if (image != null) {
			// Uses the large picture, or the small one when there is none, scaled to 32x32. In a
			// 72-wide cell it starts at x (72-32)/2 = 20 and y 4.
			gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, (size.x - 32) / 2, 4, 32, 32);
		}
		String text = fit(gc, item.getName(), size.x - 4);
		gc.drawString(text, (size.x - gc.textExtent(text).x) / 2, 40, true);
	}
}
