/*
 * Places a category's items in wrapping rows of 24x24 cells, 2 pixels apart, each painted as a
 * 16x16 picture. It reports that names are not shown, so callers know a tool tip is needed.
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
 * Items in rows of small pictures; names show as tool tips.
 */
public class SmallIconsLayout extends GraphicsLayout {

	private static final int SIZE = 24;

	public Layout createLayout() {
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = true;
		layout.spacing = 2;
		return layout;
	}

	public Object getItemLayoutData(PaletteItem item) {
		RowData data = new RowData(SIZE, SIZE);
		data.exclude = !item.isVisible();
		return data;
	}

	public void paintItem(GC gc, PaletteItem item, Point size) {
		Image image = image(item, 0);
		if (image != null) {
			// The picture is centred in the cell: for a 24x24 cell it starts at ((24-16)/2,
			// (24-16)/2) = (4, 4).
			gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, (size.x - 16) / 2, (size.y - 16) / 2, 16, 16);
		} else {
			// The name is drawn only when the item has neither picture. It is cut to the cell
			// width less one pixel on each side.
			String text = fit(gc, item.getName(), size.x - 2);
			gc.drawString(text, 1, (size.y - gc.textExtent(text).y) / 2, true);
		}
	}

	@Override
	public boolean showsNames() {
		return false;
	}
}
