/*
 * Lifecycle every editor operation implements: update, rollback and commit.
 */
package com.xj.anylogic.graphicaleditor.operations;

public interface IOperation {
	
	public abstract void update();
	
	public abstract void rollback();
	
	public abstract void commit();
	
}
