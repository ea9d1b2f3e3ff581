/*
 * Wraps another command, forwarding execute, redo, undo and the command name to it. After redo and
 * undo it also runs the base-class epilogue.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;

public class AbstractProxyCommand extends AbstractCommand implements ICombinableCommand
{
	private ICommand command;
	
	/**
	 * Leaves both the container and the wrapped command null. A command must be set through
	 * combineWithCommand before anything is forwarded.
	 */
	public AbstractProxyCommand()
	{
		super(null);
	}
	
	public AbstractProxyCommand(AbstractContainerElement container, ICommand command)
	{
		super(container);
		this.command = command;
	}

	@Override
	public void execute() {
		command.execute();

	}
	
	public void redo()
	{
		command.redo();
		super.redo();
	}
	
	public void undo()
	{
		command.undo();
		super.undo();
	}
	
	@Override
	public String getCommandName()
	{
		return command.getCommandName();
	}

	@Override
	public void combineWithCommand(ICommand command) {
		this.command = command;
	}

	@Override
	public boolean isCombinableWithCommand(ICommand command) {
		// Always false, so the merge loop in executeInStack never absorbs stack entries into this
		// command.
		return false;
	}

}
