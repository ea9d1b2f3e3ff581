/*
 * Edits elements made of individual points. Each point gets a point handle, and a label handle is
 * added when labels can move. A listener on the element rebuilds the handles when a point-list
 * change reports a different number of points than the handles were built for.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.PointHandle;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.draw2d.geometry.PointList;

public class PointableEditor extends GenericEditor {
	private AbstractModelElement element;
	/**
	 * The point count at the last handle build; the listener compares incoming lists against it.
	 * It is updated only when point handles are built.
	 */
	protected int pointsCount = 0;
	
	public PointableEditor(AbstractModelElement element, IEditable editable) {
		super(element, editable);
		this.element = element;
	}
	
	/**
	 * Builds a polyline editor over the same element and editable.
	 */
	public PolylineEditor createPolylineEditor()
	{
		return new PolylineEditor(element, editable);
	}
	
	public void activate(){
		super.activate();
		// The listener is attached after the generic activation and removed before the generic
		// deactivation.
		element.addPropertyChangeListener(pointListener);
	}

	public void deactivate(){
		element.removePropertyChangeListener(pointListener);
		super.deactivate();
	}
	
	protected void createHandles()
	{
		// Point handles are built only when point moves are supported, which also means the
		// editable can be cast to IPointable.
		if (supportsOperation(PointMoveOperation.class))
		{
			IPointable pointable = (IPointable)editable;
			
			for (int i = 0; i < pointable.getPointsCount(); i++)
				handles.add(new PointHandle(editable, i));
			pointsCount = pointable.getPointsCount();
		}
		if (supportsOperation(LabelMoveOperation.class)){
			handles.add(new LabelHandle(editable));
		}
	}
	
	/**
	 * property listener for the points list
	 */
	private PropertyChangeListener pointListener = new PropertyChangeListener()
	{
		// Only a count change triggers a rebuild. For example, a 4-point list replaced by 5 points
		// rebuilds the handles, while moving one of the 4 points does not.
		public void propertyChange(PropertyChangeEvent evt)
		{
			// rebuild handles when the number of points changes
			if ("pointlist changed".equals(evt.getPropertyName())
					&& evt.getNewValue() instanceof PointList
					&& ((PointList)evt.getNewValue()).size() != pointsCount)
			{
				updateHandles();
			}
		}
		
	};
	
	/**
	 * Old handles leave the handle layer before the list is cleared. The rebuilt handles get the
	 * current zoom scale before being added, and then the feedback layer is repainted.
	 */
	protected void updateHandles() {
		Iterator<AbstractHandle> it = handles.iterator();
		while(it.hasNext()){
			getViewer().getHandleLayer().remove(it.next());
		}
		handles.clear();
		createHandles();
		double scale = getViewer().getZoomManager().getZoom();
		it = handles.iterator();
		while(it.hasNext()){
			AbstractHandle h = it.next();
			h.setScale(scale);
			getViewer().getHandleLayer().add(h);
		}
		getViewer().getFeedbackLayer().repaint();
	}


}
