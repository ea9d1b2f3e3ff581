package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the container and the agent class an element belongs to, and the classes an agent class
 * extends.
 */
public final class ContainerLookup {

	private ContainerLookup() {
	}

	/** The nearest container element above the element (groups and labels are walked through). */
	public static AbstractContainerElement containerOf(AbstractModelElement element) {
		for (AbstractModelElement p = element == null ? null : element.getParent(); p != null; p = p.getParent()) {
			if (p instanceof AbstractContainerElement) {
				return (AbstractContainerElement) p;
			}
		}
		return null;
	}

	public static AbstractContainerElement getContainer(AbstractModelElement element) {
		return containerOf(element);
	}

	public static AbstractContainerElement getContainerOf(AbstractModelElement element) {
		return containerOf(element);
	}

	public static AbstractContainerElement getOwnerContainer(AbstractModelElement element) {
		return containerOf(element);
	}

	public static AbstractContainerElement getOwningContainer(AbstractModelElement element) {
		return containerOf(element);
	}

	public static AbstractContainerElement findContainer(AbstractModelElement element) {
		return containerOf(element);
	}

	/** The nearest agent class above the element. */
	public static ActiveObjectClass getOwnerClass(AbstractModelElement element) {
		for (AbstractModelElement p = element == null ? null : element.getParent(); p != null; p = p.getParent()) {
			if (p instanceof ActiveObjectClass) {
				return (ActiveObjectClass) p;
			}
		}
		return null;
	}

	/** The class the given agent class extends, or null (also for other containers). */
	public static ActiveObjectClass getSuperClass(AbstractContainerElement container) {
		if (!(container instanceof ActiveObjectClass)) {
			return null;
		}
		ClassReference reference = ((ActiveObjectClass) container).getExtendsReference();
		AbstractModelElement element = reference == null ? null : reference.getClassElement();
		return element instanceof ActiveObjectClass && element != container ? (ActiveObjectClass) element : null;
	}

	public static ActiveObjectClass getExtendedClass(ActiveObjectClass aoc) {
		return getSuperClass(aoc);
	}

	/** The chain of classes the container extends, nearest first, as a new list. */
	public static List<ActiveObjectClass> getSuperClasses(AbstractContainerElement container) {
		List<ActiveObjectClass> list = new ArrayList<ActiveObjectClass>();
		for (ActiveObjectClass c = getSuperClass(container); c != null && c != container && !list.contains(c); c = getSuperClass(c)) {
			list.add(c);
		}
		return list;
	}
}
