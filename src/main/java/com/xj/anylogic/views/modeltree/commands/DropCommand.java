package com.xj.anylogic.views.modeltree.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Placing copies of elements into a container, as pasting does.
 */
public final class DropCommand {

	private DropCommand() {
	}

	/**
	 * Clones the element, moves the clone by offset, gives it (and its nested elements) names
	 * unique in the target and adds it there. The clone is added to pasted and mapped from the
	 * original in clones.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void addFixedClone(Map clones, AbstractModelElement element, IContainer target,
			List pasted, PrecisionPoint offset) throws CloneNotSupportedException {
		AbstractModelElement clone = (AbstractModelElement) element.clone();
		translate(clone, offset.preciseX(), offset.preciseY());
		clone.setName(ElementCreator.generateName(clone, (AbstractModelElement) target));
		target.addModelElement(clone);
		if (clone instanceof IHasChildren) {
			renameNested((IHasChildren) clone);
		}
		pasted.add(clone);
		clones.put(element, clone);
	}

	/** Groups and other graphical elements move; other nested containers move their children. */
	private static void translate(AbstractModelElement e, double dx, double dy) {
		if (ModelUtilities.isNestedContainer(e) && !(e instanceof Group)) {
			for (AbstractModelElement child : ((IHasChildren) e).getChildren()) {
				translate(child, dx, dy);
			}
		} else if (e instanceof AbstractGraphicalElement) {
			AbstractGraphicalElement g = (AbstractGraphicalElement) e;
			g.setX(g.getX() + dx);
			g.setY(g.getY() + dy);
		}
	}

	private static void renameNested(IHasChildren container) {
		for (AbstractModelElement child : new ArrayList<AbstractModelElement>(container.getChildren())) {
			child.setName(ElementCreator.uniqueName(child));
			if (child instanceof IHasChildren) {
				renameNested((IHasChildren) child);
			}
		}
	}
}
