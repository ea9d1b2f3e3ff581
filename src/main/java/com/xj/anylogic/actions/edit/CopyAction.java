/*
 * Keeps the latest selection from its provider and is enabled only for a non-empty structured one.
 * Running clones the selected elements through EditUtils and puts the clones on the workspace
 * clipboard through ObjectTransfer. CutAction reuses the static copy step with its own selection.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Puts copies of the selected model elements on the workspace clipboard.
 */
public class CopyAction extends Action implements ISelectionChangedListener {

	private ISelection currentSelection;

	public CopyAction() {
		super("Copy");
		setId(ActionFactory.COPY.getId());
		setEnabled(false);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		currentSelection = event.getSelection();
		// Text and other non-structured selections leave the action disabled, and so do empty
		// ones.
		setEnabled(currentSelection instanceof IStructuredSelection && !currentSelection.isEmpty());
	}

	@Override
	public void run() {
		// Checked again because run can be called without a selection change having enabled the
		// action.
		if (currentSelection instanceof IStructuredSelection) {
			copyElements((IStructuredSelection) currentSelection);
		}
	}

	/**
	 * Clones the selection with its relations and sets the clones as the clipboard contents.
	 */
	static void copyElements(IStructuredSelection selection) {
		// Elements that cannot be cloned drop out of the map, so the array may be shorter than the
		// selection or empty.
		Object[] clones = EditUtils.createOrigToCloneMapWithRelations(selection.toList()).values().toArray();
		if (clones.length > 0) {
			// An empty result leaves the clipboard untouched; the whole clones array is the one
			// datum paired with the one transfer.
			AnylogicWorkspace.getClipboard().setContents(new Object[] {clones}, new Transfer[] {ObjectTransfer.getInstance()});
		}
	}
}
