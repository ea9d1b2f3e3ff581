package com.xj.anylogic.perspectives;

import com.xj.anylogic.application.Perspective;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Stand-in for the debugger's perspective (the debugger that runs a model is not rebuilt): the
 * editor area with the palette view beside it and the expressions view below, where the canvas's
 * context menu offers Add Watch.
 */
public class DebugPerspective implements IPerspectiveFactory {

	public static final String ID = "com.xj.anylogic.perspectives.DebugPerspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		layout.addStandaloneView(Perspective.PALETTE_VIEW_ID, true, IPageLayout.LEFT, 0.22f, layout.getEditorArea());
		layout.addView("com.xj.anylogic.debug.view.ExpressionsView", IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
	}
}
