/*
 * Gives a slope handles that follow its slope type: the first point always gets a PointHandle, an
 * angle-type slope adds a SlopeHandle, and other types add a second PointHandle. While the editor
 * is active, a listener on the model rebuilds the handles whenever the slope type property
 * changes. Cloning is refused for this element.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.graphicaleditor.handles.SlopeHandle;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.SlopeTypeEnum;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SlopeEditor extends GenericEditor {

	public SlopeEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}

	@Override
	protected void createHandles() {
		handles.add(new PointHandle(editable, 0));
		// A model that is not a Slope gets only the first point handle.
		if (model instanceof Slope) {
			if (((Slope)model).getType() == SlopeTypeEnum.angle) {
				handles.add(new SlopeHandle(editable));
			} else {
				handles.add(new PointHandle(editable, 1));
			}
		}
	}
	
	@Override
	public boolean supportsOperation(
			Class<? extends IOperation> operationClass) {
		// Cloning is refused whatever the superclass would allow.
		if (operationClass == CloneOperation.class)
			return false;
		return super.supportsOperation(operationClass);
	}
	
	private PropertyChangeListener slopeTypeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			if ("Slope Type".equals(evt.getPropertyName())) {
				updateHandles();
			}
		}
	};
	
	public void activate() {
		model.addPropertyChangeListener(slopeTypeListener);
		super.activate();
	}
	
	public void deactivate() {
		model.removePropertyChangeListener(slopeTypeListener);
		super.deactivate();
	}
	
	protected void updateHandles() {
		// Old handles leave the handle layer before the list is cleared, so none stay drawn. The
		// new ones take the current zoom before being added, so they match the view scale.
		for (AbstractHandle handle: handles) {
			getViewer().getHandleLayer().remove(handle);
		}
		handles.clear();
		createHandles();
		
		double zoom = getViewer().getZoomManager().getZoom();
		for (AbstractHandle handle: handles) {
			handle.setScale(zoom);
			getViewer().getHandleLayer().add(handle);
		}
		
		getViewer().getFeedbackLayer().repaint();
	}

}
