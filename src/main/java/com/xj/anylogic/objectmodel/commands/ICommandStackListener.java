package com.xj.anylogic.objectmodel.commands;

/**
 * Told by the command stack around each command it runs and after every change of its contents.
 */
public interface ICommandStackListener {

	void startExecution();

	void endExecution();

	void stackChanged();
}
