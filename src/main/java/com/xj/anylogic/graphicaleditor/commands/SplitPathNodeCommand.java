/*
 * Splits a path at a snap location around an existing node supplied by the caller, without
 * creating a node or touching another connection. Execute snapshots the path's ends and points and
 * finds or inserts the point nearest the location. Unless that point is at the first or last
 * segment, it cuts the path into the original part ending at the node and a clone running from the
 * node to the old target. At either end the path keeps its points and ends. Redo re-adds the clone
 * and reapplies the trimmed points and node target, and undo reverses extra commands first, then
 * restores the snapshot.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.ui.MarkupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Splits a path at a given location and connects both parts to an existing node.
 */
public class SplitPathNodeCommand extends AbstractCommand implements IHasExtraCommand {

	private List<ICommand> extraCommands;
	private AbstractContainerElement container;
	private PrecisionPoint splitLocation;
	private Path path;
	/**
	 * Snapshot from execute; non-null only if execute ran on a non-null path, and undo restores
	 * the path only then.
	 */
	private PointList originalPoints;
	private IConnectable originalTarget;
	private IConnectable originalSource;
	/**
	 * Clone holding the part after the cut; null when no cut was made.
	 */
	private Path newPath;
	/**
	 * Existing node both halves connect to; this command never adds or removes it.
	 */
	private IConnectable node;
	/**
	 * Set whenever a split index is found, even when no clone is made, so redo also requires
	 * newPath.
	 */
	private PointList splitPoints;

	public SplitPathNodeCommand(AbstractContainerElement parentContainer, Path path, IConnectable createdInstance, PrecisionPoint pathSnapToPoint) {
		super(parentContainer);
		this.extraCommands = new ArrayList<>();
		this.container = parentContainer;
		this.path = path;
		this.node = createdInstance;
		splitLocation = pathSnapToPoint;
	}

	@Override
	public void undo() {
		for (int i = extraCommands.size() - 1; i > -1; i--) {
			ICommand iCommand = extraCommands.get(i);
			iCommand.undo();
		}
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			removeElement(newPath);
			if (originalPoints != null) {
				path.setPointList(originalPoints);
				path.setSource(originalSource);
				path.setTarget(originalTarget);
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		super.undo();
	}

	@Override
	public void redo() {
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (newPath != null)
				container.addModelElement(newPath);
			// A missing clone means the location fell at a path end and the path was never
			// trimmed, so nothing is reapplied.
			if (newPath != null && splitPoints != null) {
				path.setPointList(splitPoints);
				path.setTarget(node);
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		for (ICommand iCommand : extraCommands) {
			iCommand.redo();
		}
		super.redo();
	}

	@Override
	public void execute() {
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (path != null) {
				originalSource = path.getSource();
				originalTarget = path.getTarget();
				originalPoints = path.getPointList();

				PointList originalPoints2 = path.getPointList().getCopy();

				boolean needCreateClone = true;
				int maxSegmentIndex = originalPoints2.size() / 3 - 1;
				int pointIndex = PathUtilities.getIndexOfNearestPoint(path, splitLocation);
				// At either end no clone is made and, unlike in SplitPathCommand, nothing is
				// connected to the node.
				if (pointIndex == 0 || pointIndex == maxSegmentIndex) {
					needCreateClone = false;
				}
				if (pointIndex < 0) {
					pointIndex = PathUtilities.insertPoint(splitLocation, path, originalPoints2);
				}

				int index = pointIndex;
				if (index >= 0) {

					splitPoints = originalPoints2.getCopy();
					// trim source points
					splitPoints.removeAllPoints();
					// With 9 points and index 1, the path keeps points 0..5 and the clone gets
					// 3..8; maxSegmentIndex is 2, so index 1 does cut.
					for (int i = 0; i < 3 * (index + 1); i++) {
						splitPoints.addPoint(originalPoints2.getPoint(i));
					}

					PointList clonedPoints = originalPoints2.getCopy();
					// trim clone points
					clonedPoints.removeAllPoints();
					for (int i = 3 * index; i < originalPoints2.size(); i++) {
						clonedPoints.addPoint(originalPoints2.getPoint(i));
					}

					if (needCreateClone) {

						newPath = (Path) SplitCommand.createClone(path);
						Point offsetPoint = clonedPoints.getPoint(0);

						newPath.setX(path.getX() + offsetPoint.preciseX());
						newPath.setY(path.getY() + offsetPoint.preciseY());
						newPath.setPointList(MarkupUtils.toRelativePoints(clonedPoints));
						newPath.setSource(this.node);
						newPath.setTarget(originalTarget);

						// The clone's name is derived from the split path's own name.
						newPath.setName(createFreeName());

						container.addModelElement(newPath);

						path.setPointList(splitPoints);
						path.setTarget(this.node);
					}
				}
				// With newPath null no stopline commands are queued.
				SplitCommand.createExtraCommands(path, newPath, this);
			}

			for (ICommand extraCommand : extraCommands) {
				extraCommand.execute();
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}

	private void removeElement(AbstractModelElement element) {
		if (element != null) {
			AbstractModelElement parent = element.getParent();
			if (parent instanceof IContainer) {
				((IContainer) parent).removeModelElement(element);
			}
			// Also asks this command's container to remove the element after removing it from its
			// current parent.
			container.removeModelElement(element);
		}
	}

	private String createFreeName() {
		String pathName = path.getName();
		return container.getFreeElementName(pathName);
	}

	@Override
	public void addExtraCommand(ICommand command) {
		extraCommands.add(command);
	}

}
