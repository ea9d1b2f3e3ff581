package com.xj.anylogic.actions.edit;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Puts copies of the selected elements on the clipboard, then deletes them as one undoable command.
 */
public class CutAction extends DeleteAction {

	public CutAction() {
		super("Cut", ActionFactory.CUT.getId());
	}

	@Override
	public void run() {
		if (!getSelectedElements().isEmpty()) {
			CopyAction.copyElements((IStructuredSelection) selection);
			super.run();
		}
	}
}
