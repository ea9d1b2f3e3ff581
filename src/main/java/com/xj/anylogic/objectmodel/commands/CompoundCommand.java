package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayList;
import java.util.Collections;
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
		inTransaction(commands, ICommand::execute);
	}

	@Override
	public void undo() {
		List<ICommand> reversed = new ArrayList<>(commands);
		Collections.reverse(reversed);
		inTransaction(reversed, ICommand::undo);
	}

	@Override
	public void redo() {
		inTransaction(commands, ICommand::redo);
	}

	/** Runs the step on each command of the list, in order, inside one workspace transaction. */
	private void inTransaction(List<ICommand> list, Consumer<ICommand> step) {
		AnylogicWorkspace ws = AnylogicWorkspace.getWorkspace();
		boolean started = ws.acquireTransaction();
		try {
			for (ICommand c : list)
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
