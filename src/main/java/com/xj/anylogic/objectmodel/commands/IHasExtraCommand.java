package com.xj.anylogic.objectmodel.commands;

/**
 * A command that can carry extra commands, done after its own work and undone before it.
 */
public interface IHasExtraCommand {

	void addExtraCommand(ICommand extraCommand);
}
