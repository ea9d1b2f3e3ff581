/*
 * Undoable command that attaches one end of an edited path to a point on another path, splitting
 * that other path there. The chosen end, SOURCE or TARGET, decides both which path is split
 * (whatever that end connects to, if it is a Path) and the split location. Execute finds or
 * inserts the point nearest the location and creates a node there. It then cuts the split path
 * into the original part and a clone joined at the node, or at either end of the path just
 * attaches the node, and connects the edited path's end to the node. Values captured before and
 * after are stored so redo reapplies the result and undo restores the original ends and points.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.MarkupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class SplitPathCommand extends AbstractCommand implements IHasExtraCommand {

	private List<ICommand> extraCommands;
	/**
	 * Path being split; null when the chosen end is not connected to a Path, in which case execute
	 * only runs extra commands.
	 */
	private Path originalPath;
	/**
	 * Path whose chosen end is attached to the new node: the CreateCommand's created instance if
	 * there is one, else the edited path's origin.
	 */
	private Path connection;
	private IContainer container;
	private Path clonedPath;
	/**
	 * Node created at the split location; a RailroadSwitch for a RailTrack connection, else a
	 * PointNode.
	 */
	private AbstractGraphicalElement newNode;
	 /**
	  * Values for endType, choosing which end of the edited path is attached.
	  */
	 public final static int SOURCE = 0;
     public final static  int TARGET = 1;
     private int endType;
	private PrecisionPoint splitLocation;
	private CreateCommand createCommand;
	private EditablePath editablePath;
	/**
	 * Points and ends of the split path before execute; undo restores them only when
	 * originalPoints is set.
	 */
	private PointList originalPoints;
	private IConnectable originalTarget;
	private IConnectable originalSource;
	private Class nodeClass;
	/**
	 * Trimmed points of the split path; non-null only when a split index was found, which is what
	 * redo tests.
	 */
	private PointList sourcePoints;
	/**
	 * Ends of the split path right after execute, reapplied by redo.
	 */
	private IConnectable targetAfter;
	private IConnectable sourceAfter;

	/**
	 * Resolves the path to split and the split location from the chosen end of the edited path's
	 * model. Any endType other than SOURCE or TARGET throws IllegalArgumentException.
	 */
	public SplitPathCommand(AbstractContainerElement parentContainer, EditablePath editablePath, int endType) {
		super(parentContainer);
		this.extraCommands = new ArrayList<>();
		this.container = parentContainer;
		this.editablePath = editablePath;
		this.endType = endType;
		IConnectable source = editablePath.getModel().getSource();
		IConnectable target = editablePath.getModel().getTarget();
		splitLocation = new PrecisionPoint();
		switch (endType) {
		case SOURCE: {
			this.originalPath = (source instanceof Path) ? (Path) source : null;
			splitLocation.setLocation(editablePath.getSourcePoint());
			break;
		}
		case TARGET: {
			this.originalPath = (target instanceof Path) ? (Path) target : null;
			splitLocation.setLocation(editablePath.getTargetPoint());
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown type");
		}
	}

	/**
	 * The instance created by the given command, if it exists when execute runs, replaces the
	 * editable path's origin as the connection.
	 */
	public SplitPathCommand(AbstractContainerElement container, EditablePath editablePath, int i,
			CreateCommand command) {
		this(container, editablePath, i);
		this.createCommand = command;
	}

	/**
	 * Leaves every field but the extra command list unset, so execute and redo only run extra
	 * commands.
	 */
	protected SplitPathCommand(AbstractContainerElement parentContainer) {
		super(parentContainer);
		this.extraCommands = new ArrayList<>();
	}

	/**
	 * Re-adds the node and clone. If execute found a split index, it also reattaches the
	 * connection end and reapplies the split path's ends from after the split. An exception inside
	 * the transaction is printed and swallowed, and then the extras are redone.
	 */
	@Override
	public void redo() {
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (newNode != null)
				container.addModelElement(newNode);
			if (this.clonedPath != null)
				container.addModelElement(clonedPath);
			if (sourcePoints != null) {
				if (endType == SOURCE) {
					connection.setSource((IConnectable) newNode);
				} else if (endType == TARGET) {
					connection.setTarget((IConnectable) newNode);
				}
				// Trimmed points are restored only when a clone exists; if the node sits at a path
				// end, the split path keeps its full points.
				if (clonedPath != null)
					originalPath.setPointList(sourcePoints);
				originalPath.setTarget(targetAfter);
				originalPath.setSource(sourceAfter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		for (ICommand iCommand : extraCommands) {
			iCommand.redo();
		}
	}

	/**
	 * Removes the element from its current IContainer parent, then also asks this command's
	 * container to remove it; null is ignored.
	 */
	private void removeElement(AbstractModelElement element) {
		if (element != null) {
			AbstractModelElement parent = element.getParent();
			if (parent instanceof IContainer) {
				((IContainer) parent).removeModelElement(element);
			}
			container.removeModelElement(element);
		}
	}

	@Override
	public void undo() {
		// Extras are undone in reverse first; then the node and clone are removed and the split
		// path's points and both ends are restored.
		for (int i = extraCommands.size() - 1; i > -1; i--) {
			ICommand iCommand = extraCommands.get(i);
			iCommand.undo();
		}
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			removeElement(newNode);
			removeElement(clonedPath);
			if (originalPoints != null) {
				originalPath.setPointList(originalPoints);
				originalPath.setSource(originalSource);
				originalPath.setTarget(originalTarget);
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		super.undo();
	}

	@Override
	public void execute() {
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (originalPath != null) {
				originalSource = originalPath.getSource();
				originalTarget = originalPath.getTarget();
				originalPoints = originalPath.getPointList();

				// The created instance is read at execute time, so the CreateCommand must have run
				// before this.
				if (this.createCommand == null || this.createCommand.getCreatedInstance() == null) {

					connection = editablePath.getOrigin();

				} else {
					connection = (Path) createCommand.getCreatedInstance();
				}
				// Detaches the chosen end; it is attached to the new node further down.
				switch (endType) {
				case SOURCE:
					this.connection.setSource(null);
					break;
				case TARGET:
					this.connection.setTarget(null);
					break;
				}

				PointList originalPoints2 = originalPath.getPointList().getCopy();

				boolean needCreateClone = true;
				// Three points per segment, so 12 points give segments 0..3 and maxSegmentIndex 3.
				int maxSegmentIndex = originalPoints2.size() / 3 - 1;
				int pointIndex = PathUtilities.getIndexOfNearestPoint(originalPath, splitLocation);
				// splitting at either end of the path only attaches the node
				if (pointIndex == 0 || pointIndex == maxSegmentIndex) {
					needCreateClone = false;
				}
				// Below 0, insertPoint adds a point at the split location to the path and the
				// working copy and returns its index.
				if (pointIndex < 0) {
					pointIndex = PathUtilities.insertPoint(splitLocation, originalPath, originalPoints2);
				}

				int index = pointIndex;
				if (index >= 0) {

					sourcePoints = originalPoints2.getCopy();
					// trim source points
					sourcePoints.removeAllPoints();
					// Same cut as SplitCommand with three points per segment: for 12 points and
					// index 1, the split path keeps points 0..5 and the clone gets 3..11, sharing
					// the triple 3..5.
					for (int i = 0; i < 3 * (index + 1); i++) {
						sourcePoints.addPoint(originalPoints2.getPoint(i));
					}

					PointList clonedPoints = originalPoints2.getCopy();
					// trim clone points
					clonedPoints.removeAllPoints();
					for (int i = 3 * index; i < originalPoints2.size(); i++) {
						clonedPoints.addPoint(originalPoints2.getPoint(i));
					}
					// Exact class comparison, so a subclass of RailTrack gets a PointNode.
					if (connection.getClass().equals(RailTrack.class)) {

						nodeClass = RailroadSwitch.class;
					} else {
						nodeClass = PointNode.class;
					}
					newNode = (AbstractGraphicalElement) ElementCreator.createElement(nodeClass, container);
					newNode.setX(splitLocation.preciseX());
					newNode.setY(splitLocation.preciseY());
					if (newNode instanceof PointNode) {
						 ((PointNode) newNode).setFakeNode(true);
					}

					newNode.setShowLabel(false);
					container.addModelElement(newNode);

					if (needCreateClone) {

						clonedPath = (Path) SplitCommand.createClone(originalPath);
						Point offsetPoint = clonedPoints.getPoint(0);

						clonedPath.setX(originalPath.getX() + offsetPoint.preciseX());
						clonedPath.setY(originalPath.getY() + offsetPoint.preciseY());
						clonedPath.setPointList(MarkupUtils.toRelativePoints(clonedPoints));
						clonedPath.setSource((IConnectable) newNode);
						clonedPath.setTarget(originalTarget);

						// The clone's name is derived from the connection's name, not from the
						// split path's name.
						clonedPath.setName(createFreeName());

						container.addModelElement(clonedPath);

						originalPath.setPointList(sourcePoints);
						originalPath.setTarget((IConnectable) newNode);
					} else {
						// Without a clone, at index 0 the node becomes the split path's source,
						// otherwise (last segment) its target.
						if (pointIndex == 0) {
							originalPath.setSource((IConnectable) newNode);
						} else {
							originalPath.setTarget((IConnectable) newNode);
						}
					}
					if (endType == SOURCE) {
						connection.setSource((IConnectable) newNode);
					} else if (endType == TARGET) {
						connection.setTarget((IConnectable) newNode);
					}
				}
				// Recorded for redo; left at the original ends when no split index was found.
				targetAfter = originalPath.getTarget();
				sourceAfter = originalPath.getSource();
				// clonedPath is null when no clone was made, and then no stopline commands are
				// queued.
				SplitCommand.createExtraCommands(originalPath, clonedPath, this);
			}
			// Runs outside the originalPath check, so commands added from outside still execute
			// when nothing was split.
			for (ICommand extraCommand : extraCommands) {
				extraCommand.execute();
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}

	private String createFreeName() {
		String connectionName = connection.getName();
		return container.getFreeElementName(connectionName);
	}

	@Override
	public void addExtraCommand(ICommand command) {
		extraCommands.add(command);
	}

}
