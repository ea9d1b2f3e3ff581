/*
 * Editor action, bound to the platform modifier key plus '+', that asks the active editor's zoom
 * manager to step the zoom in. It does nothing while no editor is attached or its figure canvas is
 * disposed.
 */
package com.xj.anylogic.actions.zoom;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.swt.SWT;

public class ZoomInAction extends AbstractEditorAction{

	public ZoomInAction() {
		setText(UiStrings.zoomIn);
		setAccelerator(SWT.MOD1|'+');
	}
	@Override
	public void run() {
		if(editor != null && !editor.getViewer().getFigureCanvas().isDisposed()){
			editor.getGraphicalViewer().getZoomManager().zoomIn();
		}	
	}

}
