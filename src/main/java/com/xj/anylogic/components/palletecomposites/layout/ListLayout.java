/*
 * Stacks a category's items in one grid column with no vertical margin or gaps. Each row spans the
 * full width, is 22 pixels high, and is painted as a 16x16 picture at the left followed by the
 * name.
 */
package com.xj.anylogic.components.palletecomposites.layout;

import com.xj.anylogic.views.palette.model.PaletteItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;

/**
 * Items in one column, each a small picture followed by the name.
 */
public class ListLayout extends GraphicsLayout {

	private static final int HEIGHT = 22;

	public Layout createLayout() {
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		return layout;
	}

	public Object getItemLayoutData(PaletteItem item) {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A hidden item gets zero height and is also excluded, so it leaves no gap in the column.
		data.heightHint = item.isVisible() ? HEIGHT : 0;
		data.exclude = !item.isVisible();
		return data;
	}

	public void paintItem(GC gc, PaletteItem item, Point size) {
		Image image = image(item, 0);
		if (image != null) {
			// The picture is centred vertically: in a 22-high row it starts at y (22-16)/2 = 3.
			gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 4, (size.y - 16) / 2, 16, 16);
		}
		// The name starts at x 26 and must end 2 pixels short of the right edge, so the room left
		// is the width minus 28.
		String text = fit(gc, item.getName(), size.x - 28);
		gc.drawString(text, 26, (size.y - gc.textExtent(text).y) / 2, true);
	}
}
