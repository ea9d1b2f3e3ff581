package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The shared undo/redo history. execute runs a command inside one workspace transaction and puts
 * it on the undo stack, which clears the redo stack.
 */
public class CommandStack {

	private final Deque<ICommand> undoStack = new ArrayDeque<>();
	private final Deque<ICommand> redoStack = new ArrayDeque<>();
	private final List<ICommandStackListener> listeners = new ArrayList<>();

	public void execute(ICommand command) {
		if (command == null)
			return;
		fire(0);
		AnylogicWorkspace ws = AnylogicWorkspace.getWorkspace();
		boolean started = ws.acquireTransaction();
		try {
			command.execute();
		} finally {
			if (started)
				ws.endTransaction();
			fire(1);
		}
		undoStack.push(command);
		redoStack.clear();
		fire(2);
	}

	/** Undoes the latest command; the command itself opens the transactions it needs. */
	public void undo() {
		ICommand command = undoStack.poll();
		if (command == null)
			return;
		fire(0);
		try {
			command.undo();
		} finally {
			fire(1);
		}
		redoStack.push(command);
		fire(2);
	}

	public void redo() {
		ICommand command = redoStack.poll();
		if (command == null)
			return;
		fire(0);
		try {
			command.redo();
		} finally {
			fire(1);
		}
		undoStack.push(command);
		fire(2);
	}

	/** The command undo would take back, or null. */
	public ICommand getUndoCommand() {
		return undoStack.peek();
	}

	/** The command redo would do again, or null. */
	public ICommand getRedoCommand() {
		return redoStack.peek();
	}

	public void addCommandStackListener(ICommandStackListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeCommandStackListener(ICommandStackListener listener) {
		listeners.remove(listener);
	}

	private void fire(int what) {
		for (ICommandStackListener l : new ArrayList<>(listeners)) {
			if (what == 0)
				l.startExecution();
			else if (what == 1)
				l.endExecution();
			else
				l.stackChanged();
		}
	}
}
