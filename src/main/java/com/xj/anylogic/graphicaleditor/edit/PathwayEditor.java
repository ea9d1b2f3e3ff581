/*
 * Edits a pathway by giving each of its points a point handle. The handles are rebuilt at the
 * current zoom when updateHandles is called. Point moves are routed to a pathway-specific
 * operation.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.PathwayPointMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;

import java.util.Iterator;

public class PathwayEditor extends GenericEditor{
	Pathway pathway;
	EditablePathway editablePathway;

	public PathwayEditor(AbstractModelElement element, IEditable iEditable) {
		super(element, iEditable);
		pathway = (Pathway)element;
		// Both casts must succeed, so this editor accepts only a Pathway with an EditablePathway.
		editablePathway = (EditablePathway)iEditable;
	}

	protected void createHandles(){
		// There is one handle per point and no separate end or label handles; a pathway with zero
		// points gets no handles.
		int pointsCount = editablePathway.getPointsCount();
		for (int i = 0; i < pointsCount; i++){
			handles.add(new PointHandle(editablePathway, i));
		}
	}


	@Override
	public IEditor createEditor() {
		return new PathwayEditor(pathway, editablePathway);
	}

	protected void updateHandles(){
		// remove all handles
		Iterator<AbstractHandle> it = handles.iterator();
		while(it.hasNext()){
			getViewer().getHandleLayer().remove(it.next());
		}
		handles.clear();
		// create new
		createHandles();
		double scale = getViewer().getZoomManager().getZoom();
		// set handles scale
		it = handles.iterator();
		while(it.hasNext()){
			AbstractHandle h = it.next();
			h.setScale(scale);
			getViewer().getHandleLayer().add(h);
		}
		getViewer().getFeedbackLayer().repaint();
	}

	@SuppressWarnings("unchecked")
	public <T extends IOperation> T createOperation(Class<T> operationClass)
	{
		// A generic point move is replaced with the pathway-specific operation. All other
		// operations fall back to the generic editor.
		if (operationClass == PointMoveOperation.class)
			return (T)new PathwayPointMoveOperation(editablePathway);
		else
			return super.createOperation(operationClass);
	}

}
