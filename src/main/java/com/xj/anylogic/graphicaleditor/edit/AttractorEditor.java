/*
 * Editor for an attractor that always adds an AttractorHandle, plus a label handle when supported,
 * and reports both rotate operations as supported. When built with keepPlaces, it also makes a
 * PlacesHelper whose places are one AttractorPlace for each attractable element of the viewer's
 * container class, scaled to the current zoom. activate and deactivate forward to that helper
 * before calling the parent.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.places.AttractorPlace;
import com.xj.anylogic.graphicaleditor.handles.AttractorHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateXZOperation;
import com.xj.anylogic.graphicaleditor.tools.ToolUtilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;

import java.util.List;

import org.eclipse.draw2d.IFigure;

public class AttractorEditor extends GenericEditor {
	/**
	 * Null unless the editor was built with keepPlaces true, and then activate and deactivate skip
	 * it.
	 */
	PlacesHelper placesHelper;
	
	public AttractorEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}

	public AttractorEditor(AbstractModelElement model, IEditable editable, boolean keepPlaces) {
		super(model, editable);
		if (keepPlaces) {
			placesHelper = new PlacesHelper(this) {

				@Override
				public void createPlaces(List<IFigure> result) {
					AbstractContainerElement container = AttractorEditor.this.getViewer().getContainerElement();
					// Only an ActiveObjectClass container gives places; for any other container
					// the result list is left unchanged.
					if (container instanceof ActiveObjectClass) {
						ActiveObjectClass aoc = (ActiveObjectClass)container;
						for (IAttractable at : ToolUtilities.getAttractableElements(aoc)) {
							AttractorPlace p = new AttractorPlace(at);
							p.setScale(AttractorEditor.this.getViewer().getZoomManager().getZoom());
							p.getBounds(); //refresh location for hit testing
							result.add(p);
						}
					}
				}
			};			
		}
	}

	protected void createHandles() {
		// Handles are appended without clearing the list first.
		handles.add(new AttractorHandle(editable));
		if (supportsOperation(LabelMoveOperation.class)) {
			handles.add(new LabelHandle(editable));
		}
	}
	
	@Override
	public boolean supportsOperation(Class<? extends IOperation> clazz) {
		// Both rotate operations are reported as supported for any editable; every other type goes
		// to the parent.
		if (clazz == RotateOperation.class) {
			return true;
		} else if (clazz == RotateXZOperation.class) {
			return true;
		}
		return super.supportsOperation(clazz);
	}
	
	@Override
	public void activate() {
		if (placesHelper != null) {
			// The helper is activated before the parent, and in deactivate it is also stopped
			// before the parent.
			placesHelper.activate();
		}
		super.activate();
	}
	
	@Override
	public void deactivate() {
		if (placesHelper != null) {
			placesHelper.deactivate();
		}
		super.deactivate();
	}
}
