/*
 * Groups child commands of one type into a single undoable step. execute runs the children in list
 * order inside one transaction, and undo runs their undo in reverse list order. redo re-runs
 * execute rather than each child's redo, then lets the base class run the epilogue. Commands that
 * arrive through addExtraCommand join the same list and follow the same order.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class AbstractCompaundCommand<T extends ICommand> extends AbstractCommand implements IHasExtraCommand
{
	protected ArrayList<T> commands = new ArrayList<T>();

	public AbstractCompaundCommand(AbstractContainerElement container)
	{
		super(container);
	}

	public void addCommand(T command)
	{
		commands.add(command);
	}

	public Collection<T> getCommands()
	{
		// Returns a read-only view, so the list changes only through addCommand and
		// addExtraCommand.
		return Collections.unmodifiableCollection(commands);
	}

	public void execute()
	{
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			for(ICommand ccCommand : commands)
			{
				ccCommand.execute();
			}
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}
	
	public void redo()
	{
		// Children are executed again here; their own redo methods are never called.
		execute();
		super.redo();
	}

	public void undo()
	{
		boolean bTransactionStarted = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try
		{
			// Reverse order undoes the last-added child first.
			for (int i = commands.size() - 1; i >= 0; i--)
				commands.get(i).undo();
		}
		finally
		{
			if(bTransactionStarted)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		// Called after the transaction has been released, so the selection epilogue can run when
		// no outer transaction is held.
		super.undo();
	}

	@Override
	public void addExtraCommand(ICommand extraCommand) {
		// The cast to T is unchecked because of erasure, so the caller must pass a command of the
		// list's element type.
		addCommand((T)extraCommand);	
	}
}
