/*
 * makeActions creates the seven Edit actions once and registers them, so their key bindings work
 * and the advisor disposes them; fillMenuBar then adds them in that order, with a separator after
 * Redo. Undo and Redo are local StackAction objects bound to the workspace command stack, while
 * the other five come from ActionFactory for the window.
 */
package com.xj.anylogic.application;

import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.ICommandStackListener;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Builds what the editor's contributor looks up by id: the Edit menu with Undo, Redo and the
 * standard Copy item, the View menu after which it puts its Draw menu, and the status line group
 * it inserts after.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Filled by makeActions, which the workbench calls before fillMenuBar, so the menu loop sees
	 * all seven.
	 */
	private ActionFactory.IWorkbenchAction[] editActions;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		editActions = new ActionFactory.IWorkbenchAction[] {
			new StackAction(ActionFactory.UNDO, "&Undo"), new StackAction(ActionFactory.REDO, "&Redo"),
			ActionFactory.CUT.create(window), ActionFactory.COPY.create(window),
			ActionFactory.PASTE.create(window), ActionFactory.DELETE.create(window),
			ActionFactory.SELECT_ALL.create(window) };
		for (ActionFactory.IWorkbenchAction action : editActions) {
			register(action);
		}
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager editMenu = new MenuManager("&Edit", "AL.Edit");
		for (ActionFactory.IWorkbenchAction action : editActions) {
			editMenu.add(action);
			// Compared by id since StackAction carries REDO's id; the separator splits Undo and
			// Redo from the clipboard actions.
			if (action.getId().equals(ActionFactory.REDO.getId()))
				editMenu.add(new Separator());
		}
		menuBar.add(editMenu);
		MenuManager viewMenu = new MenuManager("&View", "AL.View");
		viewMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(viewMenu);
		// A top-level additions marker, so contributed menus go after View.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	@Override
	protected void fillStatusLine(IStatusLineManager statusLine) {
		// Only a marker holding no item; contributions are placed relative to it.
		statusLine.add(new GroupMarker("Status Line Views"));
	}

	/**
	 * Undo or Redo of the workspace command stack, enabled while the stack holds a command to take
	 * back or to do again, and named after that command.
	 */
	private static class StackAction extends Action implements ICommandStackListener, ActionFactory.IWorkbenchAction {

		/**
		 * True for UNDO and false for any other factory, here only REDO.
		 */
		private final boolean undo;
		/**
		 * Base text with mnemonic, e.g. "&Undo", to which the command name is appended.
		 */
		private final String label;

		StackAction(ActionFactory factory, String label) {
			undo = factory == ActionFactory.UNDO;
			this.label = label;
			setId(factory.getId());
			setActionDefinitionId(factory.getCommandId());
			// Listening starts here and ends in dispose; stackChanged at once sets the first
			// enabled state and text, since the stack may already hold commands.
			AnylogicWorkspace.getCommandStack().addCommandStackListener(this);
			stackChanged();
		}

		@Override
		public void run() {
			CommandStack stack = AnylogicWorkspace.getCommandStack();
			if (undo)
				stack.undo();
			else
				stack.redo();
		}

		/**
		 * Nothing to do around an execution; the state is refreshed in stackChanged.
		 */
		public void startExecution() {
		}

		public void endExecution() {
		}

		public void stackChanged() {
			CommandStack stack = AnylogicWorkspace.getCommandStack();
			ICommand command = undo ? stack.getUndoCommand() : stack.getRedoCommand();
			setEnabled(command != null);
			// With a command named "Rename a to b" on top the item reads "&Undo Rename a to b";
			// with no command it reads "&Undo" and is disabled, and an empty name also leaves the
			// bare label.
			setText(command == null || command.getCommandName().isEmpty() ? label : label + " " + command.getCommandName());
		}

		public void dispose() {
			// Registered actions are disposed with the advisor; removing the listener stops the
			// shared stack from updating this action afterwards.
			AnylogicWorkspace.getCommandStack().removeCommandStackListener(this);
		}
	}
}
