package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.graphicaleditor.ActionUtils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Puts copies of the selected elements on the clipboard where Copy would allow it, then deletes
 * them as one undoable command.
 */
public class CutAction extends DeleteAction {

	private boolean copyEnabled;

	public CutAction() {
		super("Cut", ActionFactory.CUT.getId());
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		super.selectionChanged(event);
		copyEnabled = ActionUtils.isCopyActionEnabled(event);
	}

	@Override
	public void run() {
		if (!getSelectedElements().isEmpty()) {
			if (copyEnabled)
				CopyAction.copyElements((IStructuredSelection) selection);
			super.run();
		}
	}
}
