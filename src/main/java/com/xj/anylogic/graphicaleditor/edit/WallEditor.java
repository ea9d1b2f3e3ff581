/*
 * Gives a wall drawn as a point list a path handle for every third point and, when control points
 * are on, for every other point as well. While the editor is active, it listens to the wall for
 * control-point toggles and for point-list changes that alter the point count, and rebuilds its
 * handles in either case. On activation it also hands the wall editable the other walls of the
 * current agent class. Its operation support is decided entirely by which editing interfaces the
 * wall editable implements.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.Connectable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.ILabeled;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableWall;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.PathHandle;
import com.xj.anylogic.graphicaleditor.helpers.CloneHelper;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.ConnectionOperation;
import com.xj.anylogic.graphicaleditor.operations.CurvePointMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PathPointMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.draw2d.geometry.PointList;

public class WallEditor extends GenericEditor {
	AbstractModelElement wallElement;
	IEditable wallEditable;
	public WallEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
		this.wallElement = model;
		this.wallEditable = editable;
	}
	
	/**
	 * Wraps only this wall in a new CompoundEditor whose map holds a single entry.
	 */
	public IEditor createCompaundEditor() {
		Map<AbstractModelElement, IEditable> models = new HashMap<>();
		models.put(wallElement, wallEditable);
		CompoundEditor groupEditor = new CompoundEditor(models);
		return groupEditor;
	}

	@Override
	protected void createHandles() {
		// Both casts need the model to implement IControlPoints and IPolylineModel, or a
		// ClassCastException is thrown.
		boolean curve = ((IControlPoints)wallElement).isControlPoints();
		int pointSize = ((IPolylineModel)wallElement).getPointList().size();
		for (int i = 0; i < pointSize; i++) {
			// Indices 0, 3, 6 and so on always get a handle, and the points between them get one
			// only when curve is true. For example, 7 points give handles at 0, 3 and 6 with curve
			// false, and at all 7 with curve true.
			if (i % 3 == 0) {
				handles.add(new PathHandle(wallEditable, i));
			}else if(curve){
				handles.add(new PathHandle(wallEditable, i));
			}
		}
		
		if (supportsOperation(LabelMoveOperation.class))
			handles.add(new LabelHandle(wallEditable));
	}
	
	@Override
	public void activate() {
		wallElement.addPropertyChangeListener(wallListener);
		super.activate();
		
		// This block needs the viewer's container to be an ActiveObjectClass. It collects every
		// other wall among the container's markup and passes that list to the editable.
		if (wallEditable instanceof EditableWall) {
			ActiveObjectClass aoc = (ActiveObjectClass)getViewer().getContainerElement();
			EditableWall ewall = (EditableWall)wallEditable;
			LinkedList<AbstractWall> walls = new LinkedList<>();
			for (AbstractMarkup markup: (Collection<AbstractMarkup>) (Collection) aoc.getMarkupElements(true)) {
				// The identity test keeps the edited wall out of its own list.
				if ((Object) markup instanceof AbstractWall && markup != wallElement) {
					walls.add(((AbstractWall)(Object)markup));
				}
			}
			ewall.setWalls(walls);
		}
	}
	
	@Override
	public void deactivate() {
		wallElement.removePropertyChangeListener(wallListener);
		super.deactivate();
	}
	
	private PropertyChangeListener wallListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// Toggling control points changes which points get handles, so the whole set is
			// rebuilt.
			if ("Conrol Points".equals(evt.getPropertyName())) {
				updateHandles();
			}
			if ("pointlist changed".equals(evt.getPropertyName())) {
				if(evt.getNewValue() instanceof PointList && evt.getOldValue() instanceof PointList) {
					PointList newPointList = (PointList)evt.getNewValue();
					PointList oldPointList = (PointList)evt.getOldValue();
					int newSize = newPointList.size();
					int oldSize = oldPointList.size();
					// Only a change in point count rebuilds handles, since each PathHandle is
					// bound to a point index. Moving points without adding or removing any keeps
					// the existing handles.
					if(newSize != oldSize) {
						updateHandles();
					}
				}
			}
		}
	};
	
	@Override
	public IEditor createEditor() {
		return new WallEditor(this.wallElement,this.wallEditable);
	}
	
	/**
	 * Every answer comes from the interface the wall editable implements. Operation classes not
	 * listed return false, and the superclass is never asked.
	 */
	public boolean supportsOperation(Class<? extends IOperation> operationClass) {
		if (operationClass == PathPointMoveOperation.class) {
			return wallEditable instanceof IPositionable; 
		} else if (operationClass == MoveOperation.class) {
			return wallEditable instanceof IPositionable;
		} else if (CloneOperation.class.isAssignableFrom(operationClass)) {
			if ((wallEditable instanceof IPositionable)
					&& !(wallEditable instanceof INotClonable)
					&& CloneHelper.canBeClonedAlone(wallElement)) {
				return true;
			}
			return false;
		} else if (operationClass == ResizeOperation.class) {
			return wallEditable instanceof IResizable;
		} else if (operationClass == RotateOperation.class) {
			return wallEditable instanceof IRotatable;
		} else if (operationClass == LabelMoveOperation.class) {
			return wallEditable instanceof ILabeled;
		} else if (operationClass == PointMoveOperation.class) {
			return wallEditable instanceof IPointable;
		} else if (operationClass == CurvePointMoveOperation.class) {
			return wallEditable instanceof IPointable;
		} else if (operationClass == ConnectionOperation.class) {
			return wallEditable instanceof Connectable;
		}
		return false;
	}
	
	protected void updateHandles() {
		// Old handles leave the handle layer before the list is cleared, so none stay drawn. The
		// new ones take the current zoom before being added, and then both layers are repainted.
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
		
		getViewer().getHandleLayer().repaint();
		getViewer().getFeedbackLayer().repaint();
	}
	
	
}
