/*
 * Editor action whose run opens an information message box on the editor's shell and changes no
 * zoom.
 */
package com.xj.anylogic.actions.zoom;

import com.xj.anylogic.actions.AbstractEditorAction;

import org.eclipse.jface.dialogs.MessageDialog;

public class ZoomToFitAction extends AbstractEditorAction {

	public void run(){
		MessageDialog.openInformation(getEditor().getSite().getShell(), "Information", "This action is not implemented yet");
	}
}
