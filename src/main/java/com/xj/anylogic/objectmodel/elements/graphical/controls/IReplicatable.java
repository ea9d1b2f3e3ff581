package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * An element that can be replicated: shown as many copies as its replication code gives. An empty
 * code means a single, not replicated element.
 */
public interface IReplicatable {

	String getReplication();
}
