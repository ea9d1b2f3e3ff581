/*
 * Editor action, bound to the platform modifier key plus 0, that sets the active editor's zoom to
 * exactly 1, i.e. 100%. It does nothing while no editor is attached or the editor's figure canvas
 * has been disposed.
 */
package com.xj.anylogic.actions.zoom;

import com.xj.anylogic.actions.AbstractEditorAction;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.swt.SWT;

public class Zoom100Action extends AbstractEditorAction{

	public Zoom100Action() {
		setText(UiStrings.zoom100);
		setAccelerator(SWT.MOD1|'0');
	}
	@Override
	public void run() {
		if(editor != null && !editor.getViewer().getFigureCanvas().isDisposed()){
			editor.getGraphicalViewer().getZoomManager().setZoom(1);
		}
	}

}
