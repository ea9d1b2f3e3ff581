package com.xj.anylogic.objectmodel.elements.graphical.connections;

/**
 * A connection between two connectable elements; either end may be null (hanging).
 */
public interface IConnection {

	IConnectable getSource();

	void setSource(IConnectable source);

	IConnectable getTarget();

	void setTarget(IConnectable target);
}
