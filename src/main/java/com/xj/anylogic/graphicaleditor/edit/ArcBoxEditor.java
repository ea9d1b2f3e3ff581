/*
 * Editor for an arc in box mode. It offers a rotate handle, four corner resize handles, a centre
 * handle when the centre is not offset, a label handle and two arc end-point handles, each gated
 * by supportsOperation except the end-point handles. createOperation adds the arc angle operation
 * on top of the parent's. createDefaultEditor and ArcDefaultEditor.createBoxEditor switch between
 * the two arc editors over the same model and editable.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.handles.ArcEndPointHandle;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.operations.ArcAngleOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

public class ArcBoxEditor extends GenericEditor {
	/**
	 * The editable cast to the arc type once, so handles and operations can be built on it.
	 */
	private EditableArc arc;
		
	public ArcBoxEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		arc = (EditableArc)editable;
	}
	
	protected void createHandles() {
		// Clearing first lets this run again without duplicating handles.
		handles.clear();
		if (supportsOperation(RotateOperation.class)) {
			handles.add(new RotateHandle(editable));
		}
		
		if (supportsOperation(ResizeOperation.class)) {
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_NE));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_NW));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SE));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SW));
		}

		// The centre handle needs a centerable editable whose centre delta is zero on both axes; a
		// delta of (3, 0) gets no handle.
		if (supportsOperation(MoveOperation.class) && editable instanceof ICenterable) {
			double[] delta = ((ICenterable)editable).getCenterDelta();
			if (delta[0] == 0 && delta[1] == 0) {
				handles.add(new CenterHandle(editable));
			}
		}

		if (supportsOperation(LabelMoveOperation.class)) {
			handles.add(new LabelHandle(editable));
		}

		// The two end-point handles are added without any supportsOperation check.
		handles.add(new ArcEndPointHandle(arc, 5));
		handles.add(new ArcEndPointHandle(arc, 6));
	}
	
	public <T extends IOperation> T createOperation(Class<T> type) {
		// Matched by exact class; any other type goes to the parent.
		if (type == ArcAngleOperation.class) {
			return (T)new ArcAngleOperation(arc); 
		}
		return super.createOperation(type);
	}

	public ArcDefaultEditor createDefaultEditor() {
		// A new editor on each call, sharing this editor's model and editable.
		return new ArcDefaultEditor(model, editable);
	}
}
