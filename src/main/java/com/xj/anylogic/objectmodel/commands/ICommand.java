package com.xj.anylogic.objectmodel.commands;

/**
 * An undoable change of the model. execute does it the first time, undo takes it back and redo
 * does it again after an undo.
 */
public interface ICommand {

	void execute();

	void undo();

	void redo();

	String getCommandName();
}
