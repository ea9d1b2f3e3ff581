/*
 * Adapts a FlowStockDependenceConnection to the editor's IEditable contract. Source and target
 * changes are written straight into the wrapped connection, and endpoint coordinates are read from
 * the connected Variables. It reports no affected properties, returning null rather than an empty
 * set.
 */
package com.xj.anylogic.graphicaleditor.editable.model.dependencies;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.FlowStockDependenceConnection;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

import java.util.Set;

public class EditableFlowStockDependency implements IEditable, INotClonable {
	
	private FlowStockDependenceConnection connection;

	public EditableFlowStockDependency(FlowStockDependenceConnection connection) {
		this.connection = connection;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public FlowStockDependenceConnection getModel() {
		return connection;
	}

	@Override
	public void setModel(AbstractModelElement model) {
		// A model of any other type is ignored without error, and the current connection is kept.
		if (model instanceof FlowStockDependenceConnection) {
			this.connection = (FlowStockDependenceConnection) model;
		}
	}
	
	public void setSource(Variable source) {
		this.connection.setSource(source);
	}
	
	public void setTarget(Variable target) {
		this.connection.setTarget(target);
	}
	
	/**
	 * The coordinate getters dereference the connection's source or target, so both must be set
	 * before they are called.
	 */
	public double getSourceX() {
		return connection.getSource().getX();
	}
	
	public double getSourceY() {
		return connection.getSource().getY();
	}

	public double getTargetX() {
		return connection.getTarget().getX();
	}
	
	public double getTargetY() {
		return connection.getTarget().getY();
	}

}
