/*
 * Remembers the last selection, filters it down to model elements and wraps one DeleteCommand per
 * element in a CompoundCommand named after the action's text, which then runs on the workspace
 * command stack. CutAction passes its own label and id through the protected constructor and
 * copies before this run deletes.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.objectmodel.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.commands.DeleteCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Deletes the selected model elements through the command stack, as one undoable command.
 */
public class DeleteAction extends Action implements ISelectionChangedListener {

	/**
	 * Protected so CutAction can hand the same selection to the copy step.
	 */
	protected ISelection selection;

	public DeleteAction() {
		this("Delete", ActionFactory.DELETE.getId());
	}

	protected DeleteAction(String text, String id) {
		super(text);
		setId(id);
		setEnabled(false);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Only records the selection; enabling is left to whoever drives this action.
		selection = event.getSelection();
	}

	/**
	 * The selected model elements, in selection order.
	 */
	protected List<AbstractModelElement> getSelectedElements() {
		List<AbstractModelElement> elements = new ArrayList<AbstractModelElement>();
		if (selection instanceof IStructuredSelection) {
			for (Object o : ((IStructuredSelection) selection).toList()) {
				// Any other objects in the selection are skipped without notice.
				if (o instanceof AbstractModelElement) {
					elements.add((AbstractModelElement) o);
				}
			}
		}
		return elements;
	}

	/**
	 * Each entry is cast to AbstractModelElement, so callers must pass model elements only; the
	 * compound command takes the action text as its name, e.g. "Cut" or "Delete".
	 */
	public ICommand createCompoundDeleteCommand(Collection toRemove) {
		CompoundCommand command = new CompoundCommand(getText());
		for (Object element : toRemove) {
			command.addCommand(new DeleteCommand((AbstractModelElement) element));
		}
		return command;
	}

	@Override
	public void run() {
		List<AbstractModelElement> elements = getSelectedElements();
		// An empty selection executes nothing, so no empty command lands on the stack.
		if (!elements.isEmpty()) {
			AnylogicWorkspace.getCommandStack().execute(createCompoundDeleteCommand(elements));
		}
	}
}
