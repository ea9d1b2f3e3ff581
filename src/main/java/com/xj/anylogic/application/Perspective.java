package com.xj.anylogic.application;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The one perspective: the editor area with the palette view beside it.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "com.xj.anylogic.application.perspective";

	public static final String PALETTE_VIEW_ID = "com.xj.anylogic.views.palette.GEPaletteView";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		layout.addStandaloneView(PALETTE_VIEW_ID, true, IPageLayout.LEFT, 0.22f, layout.getEditorArea());
	}
}
