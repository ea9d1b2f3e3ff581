/*
 * Undoable editor command that cuts a polyline element in two. The original keeps the points up to
 * the cut, and a clone added to the same container takes the rest. The constructor snapshots the
 * original points and connection ends before anything changes. Execute then trims both point lists
 * inside a workspace transaction, gives the clone the original target, and runs the extra commands
 * collected through addExtraCommand. createExtraCommands and createClone are static so the
 * path-splitting commands can reuse them; for rail tracks the extra commands move stoplines past
 * the cut onto the clone. Undo reverts extra commands in reverse order before restoring the
 * snapshot, while redo reapplies the stored split and then redoes the extras in order.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.commands.ChangeParentCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.IHasExtraCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.ui.MarkupUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.viewers.StructuredSelection;

public class SplitCommand extends AbstractCommand implements IHasExtraCommand {

	/**
	 * Follow-up commands queued during the split; executed after it, redone in order and undone in
	 * reverse order.
	 */
	private List<ICommand> extraCommands;
	/**
	 * Parent of the original element; the clone is added here, and undo falls back to it when the
	 * clone has no container parent.
	 */
	private IContainer container;
	private AbstractGraphicalElement clonedElement;
	private AbstractGraphicalElement originalElement;
	/**
	 * Cut position as given by the caller; for segment-based models it is divided by 3 to get a
	 * segment index.
	 */
	private int splitCount;
	/**
	 * Ends captured at construction so undo can reconnect the original; originalTarget also
	 * becomes the clone's target.
	 */
	private IConnectable originalSource;
	private IConnectable originalTarget;
	/**
	 * Point list taken before the split and restored by undo; stays null for elements that are not
	 * polylines.
	 */
	private PointList originalPoints;
	/**
	 * Trimmed point list given to the original during execute and reapplied by redo; null if no
	 * split happened.
	 */
	private PointList splitPoints;

	public SplitCommand(AbstractContainerElement parentContainer, AbstractGraphicalElement originalElement, int count) {
		super(parentContainer);
		extraCommands = new ArrayList<>();
		this.splitCount = count;
		this.originalElement = originalElement;
		// The parent must implement IContainer, otherwise this cast throws.
		this.container = (IContainer) originalElement.getParent();
		if (originalElement instanceof IPolylineModel)
			this.originalPoints = ((IPolylineModel) originalElement).getPointList();
		if (originalElement instanceof IConnection) {
			IConnection connection = (IConnection) originalElement;
			this.originalSource = connection.getSource();
			this.originalTarget = connection.getTarget();
		}
	}

	@Override
	public void execute() {
		split();
	}

	private void split() {
		// Only a call that got true from acquireTransaction ends the transaction in the finally
		// block.
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			// The element must be an IPolylineModel; the cast throws otherwise.
			IPolylineModel polyline = (IPolylineModel) this.originalElement;
			PointList originalPoints2 = polyline.getPointList();

			int index = this.splitCount;
			int delta = 1;
			// segment-based models store three points per segment
			if (this.originalElement instanceof ISegmentModel || this.originalElement instanceof Pathway) {
				delta = 3;
				index = this.splitCount / 3;
			}
			// Splits only when index > 0 and points remain for the clone. With delta 1, splitCount
			// 2 and 5 points, 3 < 5 passes; with 3 points nothing happens and no clone is made.
			if (index > 0) {
				if (delta * (index + 1) < originalPoints2.size()) {

					clonedElement = createClone(originalElement);

					splitPoints = originalPoints2.getCopy();
					// trim source points
					splitPoints.removeAllPoints();
					// The original keeps points 0 to delta*(index+1)-1 and the clone starts at
					// delta*index, so both share the point or segment at the cut. With delta 1,
					// index 2 and points p0..p4, the original keeps p0,p1,p2 and the clone gets
					// p2,p3,p4. With delta 3, index 2 and 15 points, the original keeps 0..8 and
					// the clone gets 6..14.
					for (int i = 0; i < delta * (index + 1); i++) {
						splitPoints.addPoint(originalPoints2.getPoint(i));
					}

					PointList clonedPoints = originalPoints2.getCopy();
					// trim clone points
					clonedPoints.removeAllPoints();
					for (int i = delta * index; i < originalPoints2.size(); i++) {
						clonedPoints.addPoint(originalPoints2.getPoint(i));
					}

					IPolylineModel clonedPolyline = (IPolylineModel) clonedElement;
					Point offsetPoint = clonedPoints.getPoint(0);

					// The clone's origin is moved by the offset of its first point before its
					// points are passed through MarkupUtils.toRelativePoints.
					clonedElement.setX(originalElement.getX() + offsetPoint.preciseX());
					clonedElement.setY(originalElement.getY() + offsetPoint.preciseY());
					clonedPolyline.setPointList(MarkupUtils.toRelativePoints(clonedPoints));

					polyline.setPointList(splitPoints);

					// The original loses its target and the clone its source, so the halves are
					// not joined at the cut; the clone takes over the old target.
					if (originalElement instanceof IConnection && clonedElement instanceof IConnection) {
						IConnection originalConnection = (IConnection) originalElement;
						IConnection clonedConnection = (IConnection) clonedElement;
						originalConnection.setTarget(null);
						clonedConnection.setSource(null);
						clonedConnection.setTarget(originalTarget);
					}
					// The name is derived from the original's name, so it does not clash with
					// names already in the container.
					String name = container.getFreeElementName(originalElement.getName());
					clonedElement.setName(name);
					container.addModelElement(clonedElement);
					// createExtraCommands only queues commands; they run here, after the clone is
					// in the container.
					createExtraCommands(originalElement, clonedElement, this);
					for (ICommand extraCommand : extraCommands) {
						extraCommand.execute();
					}
				}
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
	}

	/**
	 * For two rail tracks, queues commands that move each stopline whose offset exceeds the
	 * original track's length onto the cloned track, with the offset reduced by that length. The
	 * length is measured after trimming, so with length 100 a stopline at 140 ends up at offset 40
	 * on the clone, while one at exactly 100 stays. Nothing is executed here. For any other pair,
	 * including a null clone, nothing is added.
	 */
	public static void createExtraCommands(AbstractGraphicalElement originalElement,
			AbstractGraphicalElement clonedElement, IHasExtraCommand command) {
		if (originalElement instanceof RailTrack && clonedElement instanceof RailTrack) {
			RailTrack originalTrack = (RailTrack) originalElement;
			RailTrack clonedTrack = (RailTrack) clonedElement;
			double offset = MarkupUtils.getTrackLength(originalTrack);
			List<RailStopline> toChange = new ArrayList<>();
			// Every child of the track is treated as a RailStopline; a child of another type would
			// fail the cast.
			for (RailStopline railStopline : (Collection<RailStopline>) (Collection) originalTrack.getChildren()) {
				if (railStopline.getOffset() > offset) {
					toChange.add(railStopline);
				}
			}
			
			// stoplines beyond the split point move to the cloned track
			for (RailStopline railStopline : toChange) {
				 StructuredSelection toRemoveSelection = new StructuredSelection(railStopline);
				
				com.xj.anylogic.objectmodel.commands.PropertyChangeCommand offsetPropertyChangeCommand = new com.xj.anylogic.objectmodel.commands.PropertyChangeCommand(
						toRemoveSelection, "Offset", railStopline.getOffset() - offset);
				
				command.addExtraCommand(offsetPropertyChangeCommand);
				// Queued after the offset change, so in-order execution changes the offset before
				// the parent, and reverse-order undo does the opposite.
				ChangeParentCommand changeParentCommand = new ChangeParentCommand(railStopline, (IContainer) clonedTrack,
						(IContainer) originalTrack);
				command.addExtraCommand(changeParentCommand);
			}
		}
	}

	/**
	 * Clones the element and, if the clone is a container, removes all its children so the copy
	 * starts empty. If cloning is not supported, the stack trace is printed and null is returned.
	 */
	public static AbstractGraphicalElement createClone(final AbstractGraphicalElement originalElement) {
		AbstractGraphicalElement clone = null;
		try {
			clone = (AbstractGraphicalElement) originalElement.clone();
			if (clone instanceof IContainer) {
				IContainer container = (IContainer) clone;
				// Children are copied into a new list first because removeModelElement alters the
				// container's children during the loop.
				List<AbstractModelElement> list = new ArrayList<>(container.getChildren());
				for (AbstractModelElement element : list) {
					container.removeModelElement(element);
				}
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	@Override
	public void redo() {
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (originalElement instanceof IConnection) {
				IConnection connection = (IConnection) originalElement;
				connection.setTarget(null);
			}
			if (originalElement instanceof IPolylineModel) {
				if (splitPoints != null) {
					((IPolylineModel) originalElement).setPointList(splitPoints);
				}
			}
			if (clonedElement != null) {
				container.addModelElement(clonedElement);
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
	public void undo() {
		// Extras are undone first and in reverse, so stoplines return to the original track with
		// their old offsets before the clone is removed.
		for (int i = extraCommands.size() - 1; i > -1; i--) {
			ICommand iCommand = extraCommands.get(i);
			iCommand.undo();
		}
		boolean wb = AnylogicWorkspace.getWorkspace().acquireTransaction();
		try {
			if (originalElement instanceof IConnection) {
				IConnection connection = (IConnection) originalElement;
				connection.setSource(originalSource);
				connection.setTarget(originalTarget);
			} 
			if (originalPoints != null) {
				if (originalElement instanceof IPolylineModel) {
					((IPolylineModel) originalElement).setPointList(originalPoints);
				}
			}
			if (clonedElement != null) {
				// The clone is removed from whichever container holds it; the stored container is
				// used only when its parent is not an IContainer.
				AbstractModelElement parent = clonedElement.getParent();
				if (parent instanceof IContainer) {
					((IContainer) parent).removeModelElement(clonedElement);
				} else {
					if (container != null)
						container.removeModelElement(clonedElement);
				}
			}
		} finally {
			if (wb)
				AnylogicWorkspace.getWorkspace().endTransaction();
		}
		super.undo();
	}

	@Override
	public void addExtraCommand(ICommand command) {
		extraCommands.add(command);
	}

}
