/*
 * Editor for a curve that tracks the closed and control-point flags. The flags are read from the
 * Curve at construction and updated by a listener that calls updateHandles on each change. In
 * control-point mode it builds CurvePointHandles itself, plus a label handle when supported.
 * Otherwise it defers to PointableEditor. It reports the curve point move operation as always
 * supported.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.handles.CurvePointHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.operations.CurvePointMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CurveEditor extends PointableEditor {
	/**
	 * Kept as the plain model so the listener can be added and removed in activate and deactivate.
	 */
	private AbstractModelElement curveModel;
	private boolean closed = false;
	private boolean controlPoints = false;
	
	private PropertyChangeListener curveListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("Polyline closed".equals(evt.getPropertyName())) {
				// The new value is unboxed, so a null value would throw NullPointerException.
				CurveEditor.this.closed = (Boolean)evt.getNewValue();
				updateHandles();
			} else if ("Conrol Points".equals(evt.getPropertyName())) {
				CurveEditor.this.controlPoints = (Boolean)evt.getNewValue();
				updateHandles();
			}
		}
	};

	public CurveEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		curveModel = model;
		// This local variable shadows the field of the same name, only for reading the two flags.
		Curve curveModel = ((Curve)model); 
		closed = curveModel.isClosed();
		controlPoints = curveModel.isControlPoints();
	}
	
	@Override
	public void activate() {
		// Listener added before the parent activates and removed before the parent deactivates.
		curveModel.addPropertyChangeListener(curveListener);
		super.activate();
	}
	
	@Override
	public void deactivate() {
		curveModel.removePropertyChangeListener(curveListener);
		super.deactivate();
	}
	
	protected void createHandles() {
		if (controlPoints) {
			if (supportsOperation(PointMoveOperation.class)) {
				// Updates the inherited pointsCount before building the handles.
				pointsCount = ((IPointable)editable).getPointsCount();
				// An open curve leaves its last two indices out of the first loop; a closed curve
				// includes every index.
				int count = pointsCount - (closed ? 0 : 2);
				for (int i = 0; i < count; i++) {
					// Indices not divisible by 3 are added first and every third index afterwards.
					// For 9 open points, count is 7, so the first loop adds 1, 2, 4 and 5 and the
					// second adds 0, 3 and 6.
					if (i % 3 != 0)	{
						handles.add(new CurvePointHandle(editable, i));
					}
				}
				// This loop runs up to pointsCount, not count. For 10 open points, count is 8, so
				// the first loop adds 1, 2, 4, 5 and 7 and this loop adds 0, 3, 6 and 9. For 9
				// closed points, the first loop adds 1, 2, 4, 5, 7 and 8, and this loop adds 0, 3
				// and 6.
				for (int i = 0; i < pointsCount; i+= 3) {
					handles.add(new CurvePointHandle(editable, i));
				}
			}
			if (supportsOperation(LabelMoveOperation.class)) {
				handles.add(new LabelHandle(editable));
			}
		} else {
			// Without control points, the parent builds the ordinary point handles.
			super.createHandles();
		}
	}
	
	public boolean supportsOperation(Class<? extends IOperation> op) {
		// Always supported for a curve; other types go to the parent.
		if (op == CurvePointMoveOperation.class) {
			return true;
		}
		return super.supportsOperation(op);
	}
}
