/*
 * Lets a variable serve as the endpoint of connections dragged during an edit. A caller supplies
 * the connections with hanging ends through setHangingConnections. connect then attaches each
 * hanging end whose point lies inside the variable's bounds, and detaches ends that point at this
 * variable but have moved outside. validate checks the resulting links with ConnectionHelper,
 * while drop leaves links unchanged. The bounds field is filled only by connect, so validate's
 * target check reads whatever bounds the last connect call left.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.ConnectionConnectable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditableConnectableVariable extends EditableVariable implements ConnectionConnectable, IOriginable, IValidateable {

	/**
	 * Type codes passed as the constructor's second argument and handed on to EditableVariable.
	 */
	public static final int PARAMETER = 2;
	public static final int PLAIN_VARIABLE = 3;
	public static final int AUX_VARIABLE = 4;
	public static final int STOCK_VARIABLE = 5;
	public static final int SHADOW_VARIABLE = 6;

	private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y");

	private Variable origin;

	/**
	 * Starts as the immutable empty set, so connect and validate do nothing until
	 * setHangingConnections supplies a set.
	 */
	private Set<EditableConnection> hangingConnections = Collections.emptySet();

	/**
	 * Reused across calls; connect fills it with the variable's bounds and validate reads it
	 * again.
	 */
	private PrecisionRectangle bounds = new PrecisionRectangle();

	public EditableConnectableVariable(Variable variable, int type) {
		super(variable, type);
		setOrigin(variable);
	}

	@Override
	public Variable getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = (Variable) origin;
	}

	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	/**
	 * For each hanging end, a point inside the bounds attaches the end to this variable. Otherwise
	 * the end is cleared only if it currently points at this variable, so ends attached to other
	 * elements are untouched. dropTargets is not read.
	 */
	public void connect(Set<AbstractModelElement> dropTargets) {
		ConnectionHelper.getBoundsOf(bounds, getModel());
		for (EditableConnection<? extends IConnection> editableConnection : hangingConnections) {
			if(editableConnection.isSourceHanging()) {
				if(bounds.contains(editableConnection.getSourcePoint())) {
					editableConnection.setSource(getOrigin());
				} else {
					if(editableConnection.getModel().getSource() == getOrigin()) {
						editableConnection.setSource(null);
					}
				}
			}
			if(editableConnection.isTargetHanging()) {
				if(bounds.contains(editableConnection.getTargetPoint())) {
					editableConnection.setTarget(getOrigin());
				} else {
					if(editableConnection.getModel().getTarget() == getOrigin()) {
						editableConnection.setTarget(null);
					}
				}
			}
		}
	}

	public void drop(Set<AbstractModelElement> dropTargets) {
		//do nothing
	}

	public void setHangingConnections(Set<EditableConnection> hangingConnections) {
		this.hangingConnections = hangingConnections;
	}

	public boolean validate(Set<AbstractModelElement> dropTargets) {
		for (EditableConnection<? extends IConnection> editableConnection : hangingConnections) {
			// Connections that are themselves in the drop set are skipped; only the others are
			// checked.
			if(!dropTargets.contains(editableConnection.getOrigin())) {
				IConnection connectionModel = editableConnection.getModel();
				// A hanging source already attached to this variable must form a valid link with
				// the connection's current target.
				if(editableConnection.isSourceHanging() && connectionModel.getSource() == getOrigin()) {
					if(!ConnectionHelper.validateConnection(getOrigin(), connectionModel.getTarget(), connectionModel)) {
						return false;
					}
				}
				// The target check also requires the target point to lie inside the bounds from
				// the last connect call.
				if(editableConnection.isTargetHanging() && bounds.contains(editableConnection.getTargetPoint())) {
					if(connectionModel.getTarget() == getOrigin()) {
						if(!ConnectionHelper.validateConnection(connectionModel.getSource(), getOrigin(), connectionModel)) {
							return false;
						}
					}
				}
			}
		}
		// Also reached when the set is empty or no checked link fails.
		return true;
	}
}
