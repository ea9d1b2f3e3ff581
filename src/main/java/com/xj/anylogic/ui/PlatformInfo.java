package com.xj.anylogic.ui;

import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.util.ErrorHandlingUtils;

import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The windowing platform the IDE runs on, and access to its views.
 */
public final class PlatformInfo {

	public static final int WIN32 = 123;
	public static final int GTK = 456;
	public static final int COCOA = 789;

	private PlatformInfo() {
	}

	/** One of WIN32, GTK, COCOA, or 0 for another platform. */
	public static int getPlatformId() {
		switch (SWT.getPlatform()) {
		case "win32":
			return WIN32;
		case "gtk":
			return GTK;
		case "cocoa":
			return COCOA;
		default:
			return 0;
		}
	}

	/** Opens (or brings up) the view in the active workbench page; a failure is logged. */
	public static void showView(String viewId) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			page.showView(viewId);
		} catch (PartInitException e) {
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
		}
	}
}
