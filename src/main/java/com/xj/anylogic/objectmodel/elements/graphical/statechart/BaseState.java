package com.xj.anylogic.objectmodel.elements.graphical.statechart;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connections;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of a statechart that transitions can start and end at (state, branch, history or final
 * state). x and y are its top-left corner for a state and its centre for the others.
 */
public abstract class BaseState extends AbstractStateChartElement implements IConnectable {

	@Override
	public List<IConnection> getIncomingConnections() {
		return Connections.of(this, true);
	}

	@Override
	public List<IConnection> getOutgoingConnections() {
		return Connections.of(this, false);
	}

	/**
	 * The statechart this node belongs to: the nodes reached from it through transitions (either
	 * way) and state nesting, with the pointers to them. Null outside a container.
	 */
	public Statechart getStatechart() {
		if (!(getParent() instanceof IHasChildren))
			return null;
		List<AbstractModelElement> all = new ArrayList<>(((IHasChildren) getParent()).getChildren());
		Set<AbstractStateChartElement> reached = new LinkedHashSet<>();
		Deque<BaseState> queue = new ArrayDeque<>();
		reached.add(this);
		queue.add(this);
		while (!queue.isEmpty()) {
			BaseState s = queue.poll();
			for (AbstractModelElement e : all) {
				if (e instanceof Transition) {
					Transition t = (Transition) e;
					if (t.getSource() == s)
						reach(t.getTarget(), reached, queue);
					if (t.getTarget() == s)
						reach(t.getSource(), reached, queue);
				} else if (e instanceof InitialStatePointer && ((InitialStatePointer) e).getTarget() == s) {
					reached.add((InitialStatePointer) e);
				} else if (e instanceof BaseState && (nested((BaseState) e, s) || nested(s, (BaseState) e))) {
					reach(e, reached, queue);
				}
			}
		}
		return new Statechart(new ArrayList<>(reached));
	}

	private static void reach(Object node, Set<AbstractStateChartElement> reached, Deque<BaseState> queue) {
		if (node instanceof BaseState && reached.add((BaseState) node))
			queue.add((BaseState) node);
	}

	/** True when the inner node lies inside the outer state's rectangle. */
	private static boolean nested(BaseState inner, BaseState outer) {
		if (inner == outer || !(outer instanceof State))
			return false;
		State o = (State) outer;
		double w = inner instanceof State ? ((State) inner).getWidth() : 0;
		double h = inner instanceof State ? ((State) inner).getHeight() : 0;
		return inner.getX() >= o.getX() && inner.getY() >= o.getY() && inner.getX() + w <= o.getX() + o.getWidth()
				&& inner.getY() + h <= o.getY() + o.getHeight();
	}
}
