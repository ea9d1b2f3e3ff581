package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.AbstractStateChartEditable;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStatePointer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.BaseState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Branch;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.FinalState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.HistoryState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.ui.ContainerLookup;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

/**
 * Statechart geometry for the editables: the state a transition or state pointer end lies on,
 * the point of the state's outline the end is drawn to, and the checks run while statechart
 * elements are moved. A state is its rectangle; branch, history and final states are small marks
 * around their position.
 */
public class StateChartHelper extends ConnectionHelper {

	/**
	 * The state under the location among the siblings of the edited element, or null. Elements
	 * in excludeSet (being moved themselves) are skipped, and pointers never take a final state.
	 * The smallest hit wins, so a mark or an inner state beats the composite state around it.
	 */
	public static IConnectable findConnectableTarget(Point location, AbstractStateChartEditable<?> edited, Set<AbstractModelElement> excludeSet) {
		AbstractStateChartElement origin = edited.getOrigin();
		AbstractContainerElement container = ContainerLookup.findContainer(origin);
		if (container == null) {
			return null;
		}
		boolean pointer = edited instanceof EditableStatePointer;
		double tolerance = getTolerance(origin);
		PrecisionRectangle box = new PrecisionRectangle();
		BaseState best = null;
		double bestArea = Double.MAX_VALUE;
		for (AbstractModelElement child : container.getChildren()) {
			if (!(child instanceof BaseState) || child == origin || excludeSet.contains(child) || pointer && child instanceof FinalState) {
				continue;
			}
			getBoundsOf(box, (BaseState) child);
			double area = box.preciseWidth() * box.preciseHeight();
			if (area < bestArea && contains(box, location.preciseX(), location.preciseY(), tolerance)) {
				best = (BaseState) child;
				bestArea = area;
			}
		}
		return best;
	}

	/** Sets the box to the element's area in container coordinates. */
	public static void getBoundsOf(PrecisionRectangle box, AbstractStateChartElement element) {
		double x = element.getX(), y = element.getY();
		if (element instanceof State) {
			box.setPreciseBounds(x, y, ((State) element).getWidth(), ((State) element).getHeight());
		} else if (element instanceof Branch) {
			double w = FigureConstants.BRANCH_DIMENSION.width, h = FigureConstants.BRANCH_DIMENSION.height;
			box.setPreciseBounds(x - w / 2, y - h / 2, w, h);
		} else if (element instanceof HistoryState || element instanceof FinalState) {
			double r = FigureConstants.HISTORY_STATE_SIZE / 2.0;
			box.setPreciseBounds(x - r, y - r, 2 * r, 2 * r);
		} else {
			box.setPreciseBounds(x, y, 0, 0);
		}
	}

	/**
	 * Moves location onto the outline of the connectable. A state takes the outline point nearest
	 * to location: (130, 45) on the state (100, 50, 80, 40) gives (130, 50). A mark takes the point
	 * of its outline facing the pivot, the neighbouring point of the connection: a final state at
	 * (0, 0) with the pivot at (0, 40) gives (0, 8).
	 */
	public static void findConnectablePoint(IConnectable connectable, PrecisionPoint location, Point pivot) {
		if (connectable instanceof State) {
			State state = (State) connectable;
			double x0 = state.getX(), y0 = state.getY(), x1 = x0 + state.getWidth(), y1 = y0 + state.getHeight();
			double px = location.preciseX(), py = location.preciseY();
			double cx = Math.max(x0, Math.min(x1, px)), cy = Math.max(y0, Math.min(y1, py));
			if (cx == px && cy == py) {
				// Inside: push to the nearest side.
				double left = px - x0, right = x1 - px, top = py - y0, bottom = y1 - py;
				double min = Math.min(Math.min(left, right), Math.min(top, bottom));
				if (min == left) {
					cx = x0;
				} else if (min == right) {
					cx = x1;
				} else if (min == top) {
					cy = y0;
				} else {
					cy = y1;
				}
			}
			location.setPreciseLocation(cx, cy);
		} else if (connectable instanceof BaseState) {
			BaseState mark = (BaseState) connectable;
			double dx = pivot.preciseX() - mark.getX(), dy = pivot.preciseY() - mark.getY();
			double length = Math.sqrt(dx * dx + dy * dy);
			if (length < 1e-6) {
				dx = 1;
				dy = 0;
				length = 1;
			}
			double t;
			if (mark instanceof Branch) {
				// The diamond |x| / 11 + |y| / 9 = 1 of the branch figure.
				t = 1 / (Math.abs(dx) / 11 + Math.abs(dy) / 9);
			} else {
				t = FigureConstants.HISTORY_STATE_SIZE / 2.0 / length;
			}
			location.setPreciseLocation(mark.getX() + dx * t, mark.getY() + dy * t);
		}
	}

	/**
	 * A moved state may lie inside or around another state but may not cut across its border,
	 * and a history state has to lie inside a state. States in movedElements move too and are not
	 * checked against.
	 */
	public static boolean validate(AbstractStateChartElement origin, AbstractStateChartElement model, Set<AbstractModelElement> movedElements) {
		if (!(model instanceof State) && !(model instanceof HistoryState)) {
			return true;
		}
		AbstractContainerElement container = ContainerLookup.findContainer(origin);
		if (container == null) {
			return true;
		}
		PrecisionRectangle box = new PrecisionRectangle();
		PrecisionRectangle other = new PrecisionRectangle();
		getBoundsOf(box, model);
		boolean insideState = false;
		for (AbstractModelElement child : container.getChildren()) {
			if (!(child instanceof State) || child == origin || movedElements != null && movedElements.contains(child)) {
				continue;
			}
			getBoundsOf(other, (State) child);
			boolean inside = encloses(other, box);
			insideState |= inside;
			if (model instanceof State && overlaps(box, other) && !inside && !encloses(box, other)) {
				return false;
			}
		}
		return model instanceof State || insideState;
	}

	/** A transition may not leave a final state. */
	public static boolean validateTransition(IConnectable source, IConnectable target) {
		return !(source instanceof FinalState);
	}

	private static boolean contains(PrecisionRectangle r, double x, double y, double tolerance) {
		return x >= r.preciseX() - tolerance && y >= r.preciseY() - tolerance
				&& x <= r.preciseX() + r.preciseWidth() + tolerance && y <= r.preciseY() + r.preciseHeight() + tolerance;
	}

	private static boolean encloses(PrecisionRectangle outer, PrecisionRectangle inner) {
		return inner.preciseX() >= outer.preciseX() && inner.preciseY() >= outer.preciseY()
				&& inner.preciseX() + inner.preciseWidth() <= outer.preciseX() + outer.preciseWidth()
				&& inner.preciseY() + inner.preciseHeight() <= outer.preciseY() + outer.preciseHeight();
	}

	private static boolean overlaps(PrecisionRectangle a, PrecisionRectangle b) {
		return a.preciseX() < b.preciseX() + b.preciseWidth() && b.preciseX() < a.preciseX() + a.preciseWidth()
				&& a.preciseY() < b.preciseY() + b.preciseHeight() && b.preciseY() < a.preciseY() + a.preciseHeight();
	}
}
