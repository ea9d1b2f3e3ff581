package com.xj.anylogic.components.palletecomposites;

import org.eclipse.swt.widgets.Control;

/**
 * A view showing pages of items: which page is active, which item is selected and which item's
 * tool is active.
 */
public interface IGraphicsView {

	IGraphicsPage getActivePage();

	IGraphicsItem getSelectedItem();

	IGraphicsItem getActivatedItem();

	void setSelectedItem(IGraphicsItem item);

	void setActivatedItem(IGraphicsItem item);

	/** Lets typing in the control start a search of the view. */
	void hookKeyListener(Control control);
}
