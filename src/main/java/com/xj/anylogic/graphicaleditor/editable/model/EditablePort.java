/*
 * Ties a Port model element in the graphical editor to connections whose ends are being dragged,
 * attaching or detaching each end by whether it falls inside the port's bounds.
 * setHangingConnections supplies the connections. connect then recomputes the bounds and rewires
 * source and target ends. validate checks the resulting links through ConnectionHelper, reusing
 * the bounds that connect last stored.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.ConnectionConnectable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditablePort extends AbstractGraphicalEditable<Port> implements ConnectionConnectable, IOriginable, IValidateable {
	
	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{"x", "y"});
	private Port origin;
	/**
	 * Starts empty, so connect and validate do nothing until setHangingConnections supplies a set.
	 */
	private Set<EditableConnection> hangingConnections = Collections.emptySet();	
	/**
	 * Filled in place by connect; validate reads it too, so its target test sees the bounds from
	 * the latest connect call.
	 */
	private PrecisionRectangle bounds = new PrecisionRectangle();
		
	public EditablePort(Port model) {
		super(model);
		setOrigin(model);		
	}
	
	@Override
	public Port getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement origin) {
		this.origin = (Port)origin;		
	}

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	@Override
	public void connect(Set<AbstractModelElement> additionalToCMElements) {		
		// Bounds are refreshed from the model first so the containment tests below use the port's
		// current position.
		ConnectionHelper.getBoundsOf(bounds, getModel());
		Iterator<EditableConnection> iterator = hangingConnections.iterator();
		while(iterator.hasNext()){
			EditableConnection ehc = iterator.next();
			if (ehc.isSourceHanging()){
				if (bounds.contains(ehc.getSourcePoint())){
					ehc.setSource(getOrigin());
				} else {
					// An end dragged off the port is detached only if it was attached to this
					// port, so links to other ports stay untouched.
					if (((IConnection)ehc.getModel()).getSource() == getOrigin()){
						ehc.setSource(null);
					}					
				}
			}	
			if (ehc.isTargetHanging()){
				if (bounds.contains(ehc.getTargetPoint())){
					ehc.setTarget(getOrigin());
				} else {
					if (((IConnection)ehc.getModel()).getTarget() == getOrigin()){
						ehc.setTarget(null);
					}					
				}				
			}
		}
	}

	@Override
	public void drop(Set<AbstractModelElement> additionalToCMElements) {		
	}

	@Override
	public void setHangingConnections(Set<EditableConnection> hangingConnections) {
		this.hangingConnections = hangingConnections;		
	}
	
	@Override
	public boolean validate(Set<AbstractModelElement> forbiddenElements){
		for (EditableConnection hangingConnection : hangingConnections){
			// Connections whose origin is forbidden are skipped; the first failed ConnectionHelper
			// check makes the whole result false.
			if (!forbiddenElements.contains(hangingConnection.getOrigin())){
				IConnection conn = (IConnection) hangingConnection.getModel();
				// A hanging source is checked only when it is already attached here, with no
				// bounds test, while a hanging target below must also lie inside bounds.
				if (hangingConnection.isSourceHanging() && (conn.getSource() == getOrigin())){
					if (!ConnectionHelper.validateConnection(getOrigin(), conn.getTarget(), conn)){
						return false;
					}
				}
				if (hangingConnection.isTargetHanging()){
					if (bounds.contains(hangingConnection.getTargetPoint())){
						if (conn.getTarget() == getOrigin()){
							if (!ConnectionHelper.validateConnection(conn.getSource(), getOrigin(), conn)){
								return false;
							}
						}
					}
				}				
			}
		}
		return true;
	}
	
}
