package com.xj.anylogic.objectmodel.elements.graphical.connections;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IHasChildren;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the connections attached to a connectable element: those among the children of the
 * nearest container around it (and inside its groups) whose source or target is the element.
 * Also maps event names that do not spell a setter to the name the setter uses.
 */
public final class Connections {

	private Connections() {
	}

	public static List<IConnection> of(AbstractModelElement element, boolean incoming) {
		return of(element, element, incoming);
	}

	/** The connections ending (by equals) on the given end, searched around the placed element. */
	public static List<IConnection> of(Object end, AbstractModelElement placed, boolean incoming) {
		List<IConnection> result = new ArrayList<>();
		AbstractModelElement scope = placed == null ? null : placed.getParent();
		while (scope != null && !(scope instanceof AbstractContainerElement))
			scope = scope.getParent();
		if (scope != null)
			collect((IHasChildren) scope, end, incoming, result);
		return result;
	}

	private static void collect(IHasChildren container, Object end, boolean incoming, List<IConnection> result) {
		for (AbstractModelElement child : container.getChildren()) {
			if (child instanceof IConnection) {
				IConnection c = (IConnection) child;
				if (end.equals(incoming ? c.getTarget() : c.getSource()))
					result.add(c);
			}
			if (child instanceof IHasChildren && !(child instanceof AbstractContainerElement))
				collect((IHasChildren) child, end, incoming, result);
		}
	}

	/** The setter name for an event name: pairs hold an event name followed by its setter's name. */
	public static String alias(String id, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i].equals(id))
				return pairs[i + 1];
		return id;
	}
}
