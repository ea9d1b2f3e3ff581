package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.Model;

/**
 * Moves model elements between containers.
 */
public final class ModelElementUtils {

	private ModelElementUtils() {
	}

	/**
	 * Puts the element (the presentation chosen for a population) into the agent class, taking it
	 * out of the container it was in. Nothing happens for null or an element of another model.
	 */
	public static void linkElement(ActiveObjectClass aoc, AbstractModelElement element, Model model) {
		if (element == null || element.getParent() == aoc || (model != null && element.getModel() != null && element.getModel() != model)) {
			return;
		}
		if (element.getParent() instanceof IContainer) {
			((IContainer) element.getParent()).removeModelElement(element);
		}
		aoc.addModelElement(element);
	}
}
