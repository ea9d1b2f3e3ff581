package com.xj.anylogic.actions.edit;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Base of the paste actions: the paste target follows the selection provider, which subclasses
 * take from each selection change.
 */
public abstract class PasteAction extends Action implements ISelectionChangedListener {

	public PasteAction() {
		super("Paste");
		setId(ActionFactory.PASTE.getId());
		setEnabled(false);
	}

	public abstract void selectionChanged(SelectionChangedEvent event);
}
