/*
 * Adapts a PlainDependenceConnection to the editor's IEditable contract. The source and target
 * setters write into the wrapped connection, and the coordinate getters read from its Variables.
 * getAffectedProperties returns null, not an empty set.
 */
package com.xj.anylogic.graphicaleditor.editable.model.dependencies;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.PlainDependenceConnection;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

import java.util.Set;

public class EditablePlainDependency implements IEditable {
	
	private PlainDependenceConnection connection;

	public EditablePlainDependency(PlainDependenceConnection connection) {
		this.connection = connection;
	}

	@Override
	public Set<String> getAffectedProperties() {
		return null;
	}

	@Override
	public PlainDependenceConnection getModel() {
		return connection;
	}

	@Override
	public void setModel(AbstractModelElement model) {
		// A model of the wrong type throws RuntimeException and leaves the current connection in
		// place.
		if (!(model instanceof PlainDependenceConnection)) {
			throw new RuntimeException("Model should be instance of PlainDependenceConnection");
		}
		this.connection = (PlainDependenceConnection) model;
	}
	
	public void setDistance(int distance) {
	}
	
	public int getDistance() {
		return 0;
	}

	public void setSource(Variable source) {
		this.connection.setSource(source);
	}
	
	public void setTarget(Variable target) {
		this.connection.setTarget(target);
	}
	
	/**
	 * Each coordinate getter dereferences the connection's source or target, so both ends must be
	 * set first or the call fails with a NullPointerException.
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
