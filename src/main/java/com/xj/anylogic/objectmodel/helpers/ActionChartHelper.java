package com.xj.anylogic.objectmodel.helpers;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IOrderableContainer;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;

import java.util.HashSet;
import java.util.Set;

/**
 * Layout of action charts: an element sits below the one before it (x is its centre, y its top),
 * loops and decisions hang their branches below them. Also keeps the drawing order of the chart.
 */
public final class ActionChartHelper {

	private ActionChartHelper() {
	}

	/** The vertical gap between two elements of a chain (smaller at the start or end of one). */
	public static double getElementSpacing(AbstractActionElement before, AbstractActionElement after) {
		return before == null || after == null ? FigureConstants.ACTIONCHART_SMALL_SPACING : FigureConstants.ACTIONCHART_SPACING;
	}

	/** The height of the element with everything hanging below it (loop bodies, branches). */
	public static double getElementHeight(AbstractActionElement e) {
		return height(e, new HashSet<>());
	}

	private static double height(AbstractActionElement e, Set<AbstractActionElement> seen) {
		double h = e.getHeight();
		if (e instanceof AbstractLoop) {
			AbstractActionElement body = ((AbstractLoop) e).getBodyAction();
			h += body == null ? FigureConstants.ACTIONCHART_SMALL_SPACING : chainHeight(body, seen) + FigureConstants.ACTIONCHART_SPACING;
		} else if (e instanceof Decision) {
			Decision d = (Decision) e;
			double branches = Math.max(chainHeight(d.getTrueAction(), seen), chainHeight(d.getFalseAction(), seen));
			if (branches > 0)
				h += branches + FigureConstants.ACTIONCHART_SPACING;
		}
		return h;
	}

	/** The height of the chain from the element through its next elements. */
	private static double chainHeight(AbstractActionElement first, Set<AbstractActionElement> seen) {
		double h = 0;
		AbstractActionElement before = null;
		for (AbstractActionElement e = first; e != null && seen.add(e); e = e.getNext()) {
			if (before != null)
				h += getElementSpacing(before, e);
			h += height(e, seen);
			before = e;
		}
		return h;
	}

	/** How far the chain from the element reaches to the right (or left) of its first element's x. */
	public static double getBranchWidth(AbstractActionElement first, boolean right) {
		return branchWidth(first, right, new HashSet<>());
	}

	private static double branchWidth(AbstractActionElement first, boolean right, Set<AbstractActionElement> seen) {
		if (first == null)
			return 0;
		double x0 = first.getX(), w = 0;
		for (AbstractActionElement e = first; e != null && seen.add(e); e = e.getNext()) {
			double offset = right ? e.getX() - x0 : x0 - e.getX();
			double own = e.getWidth() / 2;
			if (e instanceof AbstractLoop)
				own = Math.max(own, branchWidth(((AbstractLoop) e).getBodyAction(), right, seen) + 20);
			else if (e instanceof Decision)
				own = Math.max(own, Math.max(branchWidth(((Decision) e).getTrueAction(), right, seen),
						branchWidth(((Decision) e).getFalseAction(), right, seen)) + 20);
			w = Math.max(w, offset + own);
		}
		return w;
	}

	/**
	 * A command that puts the element right after the element before it in the drawing order of
	 * its container, so chains draw in order; undo puts it back.
	 */
	public static ICommand createOrderingCommand(AbstractActionElement element) {
		return new ICommand() {
			private AbstractModelElement oldFollowing;
			private boolean moved;

			@Override
			public void execute() {
				moved = false;
				AbstractActionElement previous = element.getPrevious();
				if (!(element.getParent() instanceof IOrderableContainer) || previous == null || previous.getParent() != element.getParent())
					return;
				IOrderableContainer c = (IOrderableContainer) element.getParent();
				oldFollowing = c.getFollowingElement(element);
				AbstractModelElement target = c.getFollowingElement(previous);
				if (target != element) {
					c.moveBefore(element, target);
					moved = true;
				}
			}

			@Override
			public void undo() {
				if (moved)
					((IOrderableContainer) element.getParent()).moveBefore(element, oldFollowing);
			}

			@Override
			public void redo() {
				execute();
			}

			@Override
			public String getCommandName() {
				return "Order action chart";
			}
		};
	}
}
