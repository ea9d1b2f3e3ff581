/*
 * Editor for an arc in its default mode. It adds a rotate handle only for a non-circular arc, plus
 * a centre handle when the centre is not offset, a label handle, and a middle-point handle and
 * start and end angle handles on every arc. createOperation adds the end-point and middle-point
 * operations on top of the parent's. createBoxEditor switches to ArcBoxEditor over the same model
 * and editable.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.handles.ArcEndPointHandle;
import com.xj.anylogic.graphicaleditor.handles.ArcMiddlePointHandle;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.operations.ArcEndPointOperation;
import com.xj.anylogic.graphicaleditor.operations.ArcMiddlePointOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class ArcDefaultEditor extends GenericEditor {
	private EditableArc arc;
		
	public ArcDefaultEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		arc = (EditableArc)editable;
	}
	
	protected void createHandles() {
		handles.clear();
		// Rotation is offered only when height and width differ; a 50 by 50 arc gets no rotate
		// handle.
		if ((arc.getHeight() != arc.getWidth()) && supportsOperation(RotateOperation.class)) {
			handles.add(new RotateHandle(editable));
		}

		if (supportsOperation(MoveOperation.class) && editable instanceof ICenterable) {
			double[] delta = ((ICenterable)editable).getCenterDelta();
			// The centre handle needs zero centre delta on both axes.
			if (delta[0] == 0 && delta[1] == 0) {
				handles.add(new CenterHandle(editable));
			}
		}

		if (supportsOperation(LabelMoveOperation.class)) {
			handles.add(new LabelHandle(editable));
		}

		// These three handles are added on every arc, with no supportsOperation check.
		handles.add(new ArcMiddlePointHandle(arc));
		handles.add(new ArcEndPointHandle(arc, ArcEndPointHandle.START_ANGLE));
		handles.add(new ArcEndPointHandle(arc, ArcEndPointHandle.END_ANGLE));
	}
	
	public <T extends IOperation> T createOperation(Class<T> type) {
		// Each type is matched by exact class before falling back to the parent.
		if (type == ArcEndPointOperation.class) {
			return (T)new ArcEndPointOperation(arc); 
		} else if (type == ArcMiddlePointOperation.class) {
			return (T)new ArcMiddlePointOperation(arc); 
		}
		return super.createOperation(type);
	}
	
	public ArcBoxEditor createBoxEditor() {
		// A new box editor on each call, sharing this editor's model and editable.
		return new ArcBoxEditor(model, editable);
	}
}
