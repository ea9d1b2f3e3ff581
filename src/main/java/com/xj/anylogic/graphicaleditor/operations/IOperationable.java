package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.objectmodel.commands.ICommand;

/**
 * An interface to support additional types of operations
 *
 */
public interface IOperationable {
	
	/**
	 * Creating an operation of the specified concrete type.
	 */
	public <T extends IOperation> T createOperation(Class<T> operationType);
	
	/**
	 * Callers can check a type here before asking createOperation for it.
	 */
	public boolean supportsOperation(Class<? extends IOperation> operationType);	
	
	public ICommand createCommand();
	
}
