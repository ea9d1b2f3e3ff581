/*
 * Edits a path whose point list stores anchor points at every third index, with control points
 * between them. The editor builds handles from that list and rebuilds them when the control-point
 * flag or the point count changes. It decides which operations apply by checking the editable's
 * capability interfaces. When a command is created, each end that lands on another path gets an
 * extra command: a merge when both paths are bidirectional and the end hits the other path's first
 * or last anchor, otherwise a split.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.SplitPathCommand;
import com.xj.anylogic.graphicaleditor.editable.Connectable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.ILabeled;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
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
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.commands.MergePathCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Editor of the Path
 */
public class PathEditor extends GenericEditor{
	Path path;
	EditablePath editablePath;

	@Override
	public EditCommand createCommand() {
		EditCommand cmd = super.createCommand();
		// The merge or split commands are attached after the generic edit command is built, so one
		// edit carries both the geometry change and the change to the touched paths.
		createAdditionalCommands(cmd, getViewer().getContainerElement(), editablePath);
		return cmd;
	}

	/**
	 * Each end is handled the same way, and the ends are told apart by flags. Source ends use
	 * merge flag true and split index 0. Target ends use merge flag false and split index 1. The
	 * second merge flag is false at the first anchor and true at the last.
	 */
	public static void createAdditionalCommands(IHasExtraCommand indexableCommand, AbstractContainerElement container, EditablePath editablePath) {
		// One point object is reused for the source end and then the target end; each block sets
		// its location before using it.
		PrecisionPoint point = new PrecisionPoint();
		// split old path
		if (editablePath.getSource() instanceof Path) {
			final Path splittable = (Path) editablePath.getSource();
			boolean merge = editablePath.getOrigin().isBidirectional() && splittable.isBidirectional();
			// The nearest index is compared against pointsCount/3 - 1, so it counts anchors in
			// groups of three points. For example, 9 points give anchors 0, 1 and 2, so lastIndex
			// is 2.
			final int lastIndex = (splittable.getPointsCount() / 3) - 1;
			// but if path cannot be merged, split it
			point.setLocation(editablePath.getSourcePoint());
			int index = PathUtilities.getIndexOfNearestPoint(splittable, point);
			// If lastIndex is 0 (for example, 3 points), index 0 matches both tests and the first
			// branch is taken. An end that hits an interior anchor, or a path that is not
			// bidirectional, falls through to a split.
			if (merge && ((index == 0) || (index == lastIndex))) {
				if (index == 0) {
					MergePathCommand extraCommand = new MergePathCommand(
							editablePath.getOrigin(),
							splittable,
							true, false);
					indexableCommand.addExtraCommand(extraCommand);
				} else if (index == lastIndex) {
					MergePathCommand extraCommand = new MergePathCommand(
							editablePath.getOrigin(),
							splittable,
							true, true);
					indexableCommand.addExtraCommand(extraCommand);
				}
			} else {
				indexableCommand.addExtraCommand(
						new SplitPathCommand(container,
								editablePath, 0));
			}
		}
		if (editablePath.getTarget() instanceof Path) {
			final Path splittable = (Path) editablePath.getTarget();
			// Same choice as the source block, mirrored for the target end of the edited path.
			final boolean merge = editablePath.getOrigin().isBidirectional() && splittable.isBidirectional();
			final int lastIndex = (splittable.getPointsCount() / 3) - 1;
			// but if path cannot be merged, split it
			point.setLocation(editablePath.getTargetPoint());
			int index = PathUtilities.getIndexOfNearestPoint(splittable, point);
			if (merge && ((index == 0) || (index == lastIndex))) {
				if (index == 0) {
					MergePathCommand extraCommand = new MergePathCommand(
							editablePath.getOrigin(),
							splittable,
							false, false);
					indexableCommand.addExtraCommand(extraCommand);
				} else if (index == lastIndex) {
					MergePathCommand extraCommand = new MergePathCommand(
							editablePath.getOrigin(),
							splittable,
							false, true);
					indexableCommand.addExtraCommand(extraCommand);
				}
			} else {
				indexableCommand.addExtraCommand(
						new SplitPathCommand(container,
								editablePath, 1));
			}
		}
	}


	public PathEditor(AbstractModelElement element, IEditable iEditable) {
		super(element, iEditable);
		// path and its editable
		path = (Path)element;
		editablePath = (EditablePath)iEditable;
	}

	public IEditor createEditor(){
		return new PathEditor(path, editablePath);
	}
	/**
	 * return CompoundEditor to edit that model and its neighbors
	 */
	public IEditor createCompaundEditor() {
		// The map holds only this path and its editable.
		Map<AbstractModelElement, IEditable> map = new HashMap<AbstractModelElement, IEditable>();
		map.put(path, editablePath);
		return new CompoundEditor(map);
	}
	/**
	 * Index 0 and index size-3 are skipped because the two ConnectionHandles added below cover the
	 * path's ends. For example, with 9 points, 0 and 6 are skipped, 3 gets an anchor handle, and
	 * 1, 2, 4, 5, 7 and 8 get handles only when control points are enabled.
	 */
	protected void createHandles(){
		//polyline
		int countPoints = ((IPolylineModel)path).getPointList().size();
		for (int i = 0; i < countPoints; i++) {
			if (i==0 || i==countPoints-3) {
				continue;
			}

			if (i%3 == 0){
				handles.add(new PathHandle(editablePath, i));
			}
			else{
				if (editablePath.getOrigin().isControlPoints()){
					handles.add(new PathHandle(editablePath, i));
				}
			}
		}
		// Start and End point create separated handles as the operation is
		// different from normal moving (only applying reconnection to
		// another connectable)
		handles.add(new ConnectionHandle(editablePath, ConnectionHandle.SOURCE_HANDLE));
		handles.add(new ConnectionHandle(editablePath, ConnectionHandle.TARGET_HANDLE));

		if (supportsOperation(LabelMoveOperation.class)){
			handles.add(new LabelHandle(editablePath));
		}
	}

	public void activate(){
		// The listener is registered before the generic activation and removed before the generic
		// deactivation, so it follows the editor's active period.
		path.addPropertyChangeListener(propertyListener);
		super.activate();
	}
	public void deactivate(){
		path.removePropertyChangeListener(propertyListener);
		super.deactivate();
	}

	/**
	 * Operations are matched by exact class, except cloning. Cloning uses isAssignableFrom, so
	 * subclasses of CloneOperation also count, and it also requires that the path can be cloned
	 * alone. Any unlisted operation is unsupported.
	 */
	public boolean supportsOperation(Class<? extends IOperation> operationClass){
		if (operationClass == PathPointMoveOperation.class)
			return  editablePath instanceof IPositionable;

		else if (operationClass == MoveOperation.class)
			return editablePath instanceof IPositionable;

		else if (CloneOperation.class.isAssignableFrom(operationClass)){
			if((editablePath instanceof IPositionable) &&
					!(editablePath instanceof INotClonable) &&
					CloneHelper.canBeClonedAlone(path))
				return true;
			else
				return false;
		}
		else if (operationClass == ResizeOperation.class)
			return editablePath instanceof IResizable;
		else if (operationClass == RotateOperation.class)
			return editablePath instanceof IRotatable;
		else if (operationClass == LabelMoveOperation.class)
			return editablePath instanceof ILabeled;
		else if (operationClass == PointMoveOperation.class)
			return editablePath instanceof IPointable;
		else if (operationClass == CurvePointMoveOperation.class)
			return editablePath instanceof IPointable;
		else if (operationClass == ConnectionOperation.class)
			return editablePath instanceof Connectable;
		return false;

	}

	/**
	 * This property Listener needs for updating the select handles position
	 */
	private PropertyChangeListener propertyListener = new PropertyChangeListener(){
		// The handles are rebuilt when the control-points flag changes, and also when a point-list
		// event shows a different number of points. A point-list change that keeps the count, such
		// as a move, leaves the existing handles in place.
		public void propertyChange(PropertyChangeEvent evt){
			if ("Conrol Points".equals(evt.getPropertyName())){
				updateHandles();
			}

			if ("pointlist changed".equals(evt.getPropertyName()))
				if (evt.getNewValue() instanceof PointList && evt.getOldValue() instanceof PointList) {
					PointList pl = (PointList)evt.getNewValue();
					int newCount = pl.size();
					if (((PointList)evt.getOldValue()).size() != newCount) {
						updateHandles();
					}
				}
		}
	};


	/**
	 * Needs for change position and count of points in handles according to new path
	 */
	protected void updateHandles() {
		// Old handles are removed from the handle layer before the list is cleared. The new
		// handles are sized to the current zoom before they are added, because createHandles
		// builds them unscaled.
		Iterator<AbstractHandle> it = handles.iterator();
		while(it.hasNext()){
			getViewer().getHandleLayer().remove(it.next());
		}
		handles.clear();
		// create new points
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
	public <T extends IOperation> T createOperation(Class<T> operationClass){
		// Reconnection is bound to the path's editable; every other operation comes from the
		// generic editor.
		if (operationClass == ConnectionOperation.class){
			return (T)new ConnectionOperation(editablePath);
		}
		return super.createOperation(operationClass);
	}


}
