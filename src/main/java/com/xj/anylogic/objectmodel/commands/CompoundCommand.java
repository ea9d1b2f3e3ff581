package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A named sequence of commands done as one: execute and redo run them in order, undo in reverse.
 */
public class CompoundCommand implements ICommand {

	private final String name;
	private final List<ICommand> commands = new ArrayList<>();

	public CompoundCommand(String name) {
		this.name = name;
	}

	public void addCommand(ICommand command) {
		commands.add(command);
	}

	@Override
	public void execute() {
		inTransaction(ICommand::execute);
	}

	@Override
	public void undo() {
		for (int i = commands.size() - 1; i >= 0; i--)
			commands.get(i).undo();
	}

	@Override
	public void redo() {
		inTransaction(ICommand::redo);
	}

	/** Runs the step on each command, in order, inside one workspace transaction. */
	private void inTransaction(Consumer<ICommand> step) {
		AnylogicWorkspace ws = AnylogicWorkspace.getWorkspace();
		boolean started = ws.acquireTransaction();
		try {
			for (ICommand c : commands)
				step.accept(c);
		} finally {
			if (started)
				ws.endTransaction();
		}
	}

	@Override
	public String getCommandName() {
		return name;
	}
}
