package com.xj.anylogic.objectmodel.elements.graphical.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.commands.CreateCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.commands.PropertyChangeCommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Rules and layout of action charts. The layout keeps the x of a chain and puts each block below
 * the one before it; a loop body starts below the loop, decision branches start below the
 * decision, beside it on the side its appearance gives, clear of the other branch.
 */
public final class ActionChartUtilities {

	private static boolean laying;

	private ActionChartUtilities() {
	}

	/** False for blocks that end their chain (return, break). */
	public static boolean canHaveNext(AbstractActionElement element) {
		return !(element instanceof Return || element instanceof Break);
	}

	/** False for the chart head, which nothing precedes. */
	public static boolean canHavePrevious(AbstractActionElement element) {
		return !(element instanceof ActionChart);
	}

	/**
	 * True when control can run off the end of the chain from the element (so a loop body goes
	 * back to its loop): the chain has no return or break, nor a decision both of whose branches
	 * end so. An empty chain needs a return too.
	 */
	public static boolean isReturnRequired(AbstractActionElement first) {
		Set<AbstractActionElement> seen = new HashSet<>();
		for (AbstractActionElement e = first; e != null && seen.add(e); e = e.getNext()) {
			if (!canHaveNext(e))
				return false;
			if (e instanceof Decision) {
				Decision d = (Decision) e;
				if (d.getTrueAction() != null && d.getFalseAction() != null && !isReturnRequired(d.getTrueAction())
						&& !isReturnRequired(d.getFalseAction()))
					return false;
			}
		}
		return true;
	}

	/**
	 * Commands to run with the creation of the element: a new chart (one with no next block) gets
	 * its end, a return linked as its next and so laid out below it; then the return consistency
	 * of its chart.
	 */
	public static List<ICommand> createAdditionalCommandsForCreate(AbstractActionElement element) {
		List<ICommand> commands = new ArrayList<>();
		if (element instanceof ActionChart && element.getNext() == null) {
			IContainer<?> container = (IContainer<?>) element.getParent();
			Return end = ElementCreator.create(Return.class, container);
			commands.add(new CreateCommand(container, end));
			commands.add(new PropertyChangeCommand(new StructuredSelection(element), "Decision Link to Next Element", end));
			commands.add(new PropertyChangeCommand(new StructuredSelection(end), "Decision Link to Previous Element", element));
		}
		ICommand command = createReturnConsistencyCommand(element);
		if (command != null)
			commands.add(command);
		return commands;
	}

	/**
	 * A command that clears the values of the return blocks of the element's chart when the chart
	 * returns void, or null when there are none to clear.
	 */
	public static ICommand createReturnConsistencyCommand(AbstractActionElement element) {
		AbstractActionElement head = head(element);
		if (!(head instanceof ActionChart) || !"void".equals(((ActionChart) head).getReturnType()))
			return null;
		List<AbstractActionElement> returns = new ArrayList<>();
		collect(head, returns, new HashSet<>());
		returns.removeIf(e -> !(e instanceof Return) || ((Return) e).getReturnValue().isEmpty());
		return returns.isEmpty() ? null : new PropertyChangeCommand(new StructuredSelection(returns), "Return Value", "");
	}

	private static void collect(AbstractActionElement first, List<AbstractActionElement> result, Set<AbstractActionElement> seen) {
		for (AbstractActionElement e = first; e != null && seen.add(e); e = e.getNext()) {
			result.add(e);
			if (e instanceof Decision) {
				collect(((Decision) e).getTrueAction(), result, seen);
				collect(((Decision) e).getFalseAction(), result, seen);
			} else if (e instanceof AbstractLoop) {
				collect(((AbstractLoop) e).getBodyAction(), result, seen);
			}
		}
	}

	/** The head of the chart the element belongs to (the block reached through previous links). */
	private static AbstractActionElement head(AbstractActionElement element) {
		Set<AbstractActionElement> seen = new HashSet<>();
		AbstractActionElement e = element;
		while (e.getPrevious() != null && seen.add(e))
			e = e.getPrevious();
		return e;
	}

	/** Lays out the chart of an element that is in the model (working copies are left alone). */
	static void relayout(AbstractActionElement element) {
		AbstractModelElement parent = element.getParent();
		if (laying || !(parent instanceof IHasChildren) || !((IHasChildren) parent).getChildren().contains(element))
			return;
		laying = true;
		try {
			AbstractActionElement head = head(element);
			layoutChain(head, head.getX(), head.getY(), new HashSet<>());
		} finally {
			laying = false;
		}
	}

	private static void layoutChain(AbstractActionElement first, double x, double y, Set<AbstractActionElement> path) {
		List<AbstractActionElement> chain = new ArrayList<>();
		AbstractActionElement before = null;
		for (AbstractActionElement e = first; e != null && path.add(e); e = e.getNext()) {
			chain.add(e);
			if (before != null)
				y += ActionChartHelper.getElementHeight(before) + ActionChartHelper.getElementSpacing(before, e);
			if (e.getX() != x)
				e.setX(x);
			if (e.getY() != y)
				e.setY(y);
			layoutChildren(e, path);
			before = e;
		}
		path.removeAll(chain);
	}

	private static void layoutChildren(AbstractActionElement e, Set<AbstractActionElement> path) {
		double y = e.getY() + e.getHeight() + FigureConstants.ACTIONCHART_SPACING;
		if (e instanceof AbstractLoop) {
			layoutChain(((AbstractLoop) e).getBodyAction(), e.getX(), y, path);
		} else if (e instanceof Decision) {
			Decision d = (Decision) e;
			AbstractActionElement[] branches = { d.getTrueAction(), d.getFalseAction() };
			int[] sides = { side(d.getAppearance()), side(d.getAppearance() ^ 4) };
			AbstractActionElement center = null;
			for (int i = 0; i < 2; i++) {
				layoutChain(branches[i], d.getX(), y, path);
				if (sides[i] == 0)
					center = branches[i];
			}
			for (int i = 0; i < 2; i++) {
				if (branches[i] == null || sides[i] == 0)
					continue;
				boolean right = sides[i] > 0;
				double clear = Math.max(d.getWidth() / 2 + 20, center == null ? 0 : ActionChartHelper.getBranchWidth(center, right) + 20);
				double x = d.getX() + sides[i] * (clear + ActionChartHelper.getBranchWidth(branches[i], !right));
				layoutChain(branches[i], x, y, path);
			}
		}
	}

	/** 1 for a branch on the right, -1 on the left, 0 below the decision. */
	private static int side(int appearance) {
		switch (appearance) {
		case 0:
		case 2:
			return 1;
		case 4:
		case 5:
			return -1;
		default:
			return 0;
		}
	}
}
