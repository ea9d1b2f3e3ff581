/*
 * Editor for a connection. It adds handles for the interior points and the source and target ends
 * when point moves are supported, and a label handle when label moves are supported. A listener
 * registered on the model in activate, and removed in deactivate, rebuilds the handles when a
 * point-list change reports a point count different from lastPointCount. createOperation adds the
 * connection operation.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.graphicaleditor.operations.ConnectionOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.PointList;

public class ConnectionEditor extends GenericEditor {
	private Connection connection;
	/**
	 * Point count compared against each point-list change event to decide whether to rebuild the
	 * handles.
	 */
	private int lastPointCount = 0;
	
	private PropertyChangeListener pointListListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// Only events named "pointlist changed" whose new value is a PointList are considered;
			// any other event is ignored.
			if ("pointlist changed".equals(evt.getPropertyName()) &&
				evt.getNewValue() instanceof PointList) {
				int currentPointCount = ((PointList)evt.getNewValue()).size();
				if (currentPointCount != lastPointCount) {
					recreateHandles();
				}
			}
		}
	};

	public ConnectionEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		connection = (Connection)editable;
	}
	
	public void activate() {
		super.activate();
		// Registered after the parent activates, and removed after the parent deactivates.
		model.addPropertyChangeListener(pointListListener);
	}

	public void deactivate() {
		super.deactivate();
		model.removePropertyChangeListener(pointListListener);
	}
	
	protected void createHandles() {
		if (supportsOperation(PointMoveOperation.class)) {
			if (editable instanceof IPointable) {
				IPointable e = (IPointable)editable;
				// Only interior points get handles: with 4 points, indices 1 and 2; with 2 points,
				// none.
				for (int i = 1; i < e.getPointsCount() - 1; i++) {
					handles.add(new PointHandle(editable, i));
				}
			}
			// The source and target handles are added only when point moves are supported.
			handles.add(new ConnectionHandle(connection, ConnectionHandle.SOURCE_HANDLE));
			handles.add(new ConnectionHandle(connection, ConnectionHandle.TARGET_HANDLE));
		}
		if (supportsOperation(LabelMoveOperation.class)) {
			handles.add(new LabelHandle(editable));
		}
	}

	public <T extends IOperation> T createOperation(Class<T> type) {
		// Matched by exact class; any other type goes to the parent.
		if (type == ConnectionOperation.class) {
			return (T)new ConnectionOperation(connection); 
		}
		return super.createOperation(type);
	}
}
