/*
 * Reverses the direction of one graphical element as a single undoable step. Every property change
 * is collected into one compound command, wrapped in a proxy command that reselects the element,
 * and pushed onto the stack. Polyline-like elements get a new point list rebased so its first
 * point sits at the element origin, and offset elements swap their start and end. Connections also
 * swap source and target, and rail tracks also remap their stop lines. The connection and
 * rail-track checks are separate from the point and offset branches, so an element of several
 * kinds gets every matching change.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractProxyCommand;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IOffset;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.ElementGeometry;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ChangeDirectionAction extends AbstractViewerAction {

	/**
	 * The element that run reverses. It is fixed at construction and is also reselected after
	 * execute, undo and redo.
	 */
	private AbstractGraphicalElement element;

	public ChangeDirectionAction(FigureCanvasViewer viewer, AbstractGraphicalElement element) {
		super(viewer);
		this.element = element;
		setText(UiStrings.CHANGE_DIRECTION);
	}

	public void run() {
		AbstractContainerElement container = getViewer().getContainerElement();
		CompoundCommand compoundCommand = new CompoundCommand(container, -1);

		if (element instanceof IPolylineModel) {
			PointList pointListOld = null;
			PointList pointList = ((IPolylineModel) element).getPointList();

			// Segment models and pathways take their new points from
			// ElementGeometry.getStartPointList. Plain polylines reverse a copy, so the element's
			// own point list is untouched until the command runs. Any other polyline model leaves
			// pointListOld null and gets no point-list change.
			if ((element instanceof ISegmentModel) || (element instanceof Pathway)) {
				pointListOld = ElementGeometry.getStartPointList(pointList);
			} else if (element instanceof Polyline) {
				pointListOld = pointList.getCopy();
				pointListOld.reverse();
			}
			if (pointListOld != null) {
				Point point = pointListOld.getFirstPoint();
				// The origin moves to the new first point and every point shifts back by the same
				// amount, so the shape stays where it was. Example: points (0,0),(30,10) reversed
				// give (30,10),(0,0); an element at (100,50) moves to (130,60) and its points
				// become (0,0),(-30,-10).
				if ((point.preciseX() != 0.0D) || (point.preciseY() != 0.0D)) {
					double newX = element.getX() + point.preciseX();
					double newY = element.getY() + point.preciseY();
					compoundCommand.addCommand(new PropertyCommand(container, element, "x", newX));
					compoundCommand.addCommand(new PropertyCommand(container, element, "y", newY));

					PrecisionPoint newPoint = new PrecisionPoint(-point.preciseX(), -point.preciseY());
					if (pointListOld instanceof PrecisionPointList) {
						PrecisionPointList destPointList = (PrecisionPointList) pointListOld;
						destPointList.translate(newPoint);
					} else {
						pointListOld.translate(newPoint);
					}
				}
				// The point-list change is added even when no rebasing was needed, because the
				// order of the points has still changed.
				compoundCommand.addCommand(new PropertyCommand(container, element, "pointlist changed", pointListOld));
			}
		} else {
			if (element instanceof IOffset) {
				IOffset offset = (IOffset) element;
				double xCurrent = element.getX();
				double yCurrent = element.getY();
				double dx = offset.getDX();
				double dy = offset.getDY();

				// The start moves to the old end and the offset is negated, so the end lands on
				// the old start. Example: x=10 with dX=40 becomes x=50 with dX=-40, and the end is
				// still at 10.
				double xNew = xCurrent + dx;
				double yNew = yCurrent + dy;
				double dxNew = -dx;
				double dyNew = -dy;
				compoundCommand.addCommand(new PropertyCommand(container, element, "x", xNew));
				compoundCommand.addCommand(new PropertyCommand(container, element, "y", yNew));
				compoundCommand.addCommand(new PropertyCommand(container, element, "dX", dxNew));
				compoundCommand.addCommand(new PropertyCommand(container, element, "dY", dyNew));
			}
		}
		if (element instanceof IConnection) {
			IConnection connection = (IConnection) element;
			// Both ends are read before any command runs, so the swap uses the original values.
			IConnectable source = connection.getSource();
			IConnectable target = connection.getTarget();
			compoundCommand.addCommand(new PropertyCommand(container, element, "Connection Source", target));
			compoundCommand.addCommand(new PropertyCommand(container, element, "Connection Target", source));
		}
		if (element instanceof RailTrack) {
			RailTrack track = (RailTrack) element;
			// Each stop line's offset is mirrored against this track distance, and Math.abs keeps
			// the result non-negative. Example: a distance of 100 and an offset of 30 give 70.
			double startAndEndPointsDistance = ElementGeometry.getTrackOffset(track);
			for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) track.getChildren()) {
				if ((child instanceof RailStopline)) {
					RailStopline stopLine = (RailStopline) child;
					double newOffset = Math.abs(startAndEndPointsDistance - stopLine.getOffset());
					compoundCommand.addCommand(new PropertyCommand(container, stopLine, "Offset", newOffset));
				}
			}
		}

		// If no branch above matched, the compound holds no commands but is still wrapped and
		// pushed. After the first execution, undo and redo alike, the element is reselected with
		// forced selection notification turned on.
		AbstractProxyCommand proxyCommand = new AbstractProxyCommand(getViewer().getContainerElement(), compoundCommand) {
			protected void redoEpilogue() {
				super.redoEpilogue();
				getOpenedEditor().getViewer().setForcedSelectionNotification(true);
				getOpenedEditor().getViewer().setSelectionToElement(ChangeDirectionAction.this.element, true);
			}

			protected void undoEpilogue() {
				super.undoEpilogue();
				getOpenedEditor().getViewer().setForcedSelectionNotification(true);
				getOpenedEditor().getViewer().setSelectionToElement(ChangeDirectionAction.this.element, true);
			}

			public void execute() {
				super.execute();
				getOpenedEditor().getViewer().setForcedSelectionNotification(true);
				getOpenedEditor().getViewer().setSelectionToElement(ChangeDirectionAction.this.element, true);
			}
		};
		proxyCommand.executeInStack(UiStrings.CHANGE_DIRECTION);
	}
}
