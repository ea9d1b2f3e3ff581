package com.xj.anylogic.objectmodel.elements.util;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;

/**
 * Queries on statecharts. Statechart elements are siblings in their class; a state holds the
 * statechart elements drawn inside its rectangle.
 */
public final class StateChartUtilities {

	private StateChartUtilities() {
	}

	/** A state is composite when another (non-connection) statechart element lies inside it. */
	public static boolean isComposite(State state) {
		if (!(state.getParent() instanceof IHasChildren))
			return false;
		double x = state.getX(), y = state.getY(), w = state.getWidth(), h = state.getHeight();
		for (AbstractModelElement e : ((IHasChildren) state.getParent()).getChildren()) {
			if (e == state || !(e instanceof AbstractStateChartElement) || e instanceof IConnection
					|| !(e instanceof AbstractGraphicalElement))
				continue;
			AbstractGraphicalElement g = (AbstractGraphicalElement) e;
			double ex = g.getX(), ey = g.getY(), ew = 0, eh = 0;
			if (e instanceof State) {
				ew = ((State) e).getWidth();
				eh = ((State) e).getHeight();
			}
			if (ex >= x && ey >= y && ex + ew <= x + w && ey + eh <= y + h)
				return true;
		}
		return false;
	}
}
