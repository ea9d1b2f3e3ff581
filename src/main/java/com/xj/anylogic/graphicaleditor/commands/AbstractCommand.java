/*
 * Base class for undoable commands that are bound to one container element. Subclasses supply
 * execute, then call super from their own redo and undo so that the epilogue clears the editor
 * selection. The epilogue runs only when no workspace transaction is active. executeInStack pushes
 * the command onto the workspace command stack inside a transaction. Before that, a command that
 * implements ICombinableCommand absorbs and undoes the entries on top of the stack that it can
 * combine with. The editor for the container is looked up again through the workbench each time an
 * epilogue needs it.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractCommand implements ICommand {

	/**
	 * Stays empty until setCommandName or executeInStack(String) assigns a name.
	 */
	private String commandName = "";
	private AbstractContainerElement container;
	
	protected AbstractCommand(AbstractContainerElement container) {
		this.container = container;
	}
	
	protected AbstractContainerElement getContainer() {
		return container;
	}
	
	public abstract void execute();
	
	/**
	 * Inside an active transaction the epilogue is skipped. For example, a compound undo holds a
	 * transaction while its children undo, so only its own outer call resets the selection.
	 */
	public void redo() {
		if(!AnylogicWorkspace.getWorkspace().isTransactionActive())
			redoEpilogue();
	}

	protected void redoEpilogue() {
		getOpenedEditor().getViewer().setSelectionEmpty(true);
	}
	
	public void undo() {
		if(!AnylogicWorkspace.getWorkspace().isTransactionActive())
			undoEpilogue();
	}
	
	protected void undoEpilogue() {
		getOpenedEditor().getViewer().setSelectionEmpty(true);
	}
	
	public String getCommandName() {
		return commandName;
	}
	
	protected void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	/**
	 * Opens or brings up the container's editor without activating it. This needs an active
	 * workbench window with an active page. If opening fails, the trace is printed and null is
	 * returned.
	 */
	protected ActiveObjectClassEditor getOpenedEditor() {
		ElementContainerEditorInput editorInput = new ElementContainerEditorInput(container, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = null;
		try {
			editor  = page.openEditor(editorInput, "com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor", false);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
		return (ActiveObjectClassEditor)editor;
	}
	
	/**
	 * Same lookup as getOpenedEditor, but passes true so the editor also receives focus.
	 */
	protected void activateEditor() {
		ElementContainerEditorInput editorInput = new ElementContainerEditorInput(container, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			page.openEditor(editorInput, "com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor", true);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty command never reaches the stack.
	 */
	public void executeInStack() {
		if (isEmpty())
			return;
		CommandStack stack = AnylogicWorkspace.getCommandStack();
		// Only the call that receives true ends the transaction, so a transaction already held by
		// an outer caller stays open.
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			ICombinableCommand ccCommand = null;
			if(this instanceof ICombinableCommand)
			{
				// absorb the preceding commands on the stack that this command can be combined with
				ccCommand = (ICombinableCommand)this;
				ICommand stackCommand = stack.getUndoCommand();
				// Each combinable command on top of the stack is merged into this one and then
				// undone. If the two topmost entries qualify, both are absorbed and this command
				// is executed once in their place. Their undo runs inside the transaction, so
				// their epilogues are skipped.
				while(ccCommand.isCombinableWithCommand(stackCommand))
				{
					ccCommand.combineWithCommand(stackCommand);
					stack.undo();
					stackCommand = stack.getUndoCommand();
				}
			}
			stack.execute(this);
		}
		finally
		{
			if(bTransactionStarted)
			AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}

	/**
	 * The name is set before executing so that the stack records it with the command.
	 */
	public void executeInStack(String name) {
		setCommandName(name);
		executeInStack();
	}
	
	/**
	 * Returns false by default; subclasses override this to keep no-op commands off the stack.
	 */
	public boolean isEmpty()
	{
		return false;
	}

}
