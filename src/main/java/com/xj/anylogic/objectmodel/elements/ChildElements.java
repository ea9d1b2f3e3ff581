package com.xj.anylogic.objectmodel.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ordered children of a container element, with the child events fired from their owner.
 * Containers that are not AbstractContainerElements (groups, tracks, ...) delegate to one too.
 */
public class ChildElements {

	private final AbstractModelElement owner;
	private final List<AbstractModelElement> list = new ArrayList<>();

	public ChildElements(AbstractModelElement owner) {
		this.owner = owner;
	}

	/** Clones of these children, in order, owned by the new owner (no events are fired). */
	public ChildElements copyFor(AbstractModelElement newOwner) throws CloneNotSupportedException {
		ChildElements copy = new ChildElements(newOwner);
		for (AbstractModelElement child : list) {
			AbstractModelElement c = (AbstractModelElement) child.clone();
			c.setParent(newOwner);
			copy.list.add(c);
		}
		return copy;
	}

	/** True when the element is the owner or one of its ancestors, which it can never hold. */
	public boolean isOwnerOrAncestor(AbstractModelElement element) {
		for (AbstractModelElement e = owner; e != null; e = e.getParent())
			if (e == element)
				return true;
		return false;
	}

	/** A copy of the children in order, safe to iterate while the children change. */
	public List<AbstractModelElement> get() {
		return new ArrayList<>(list);
	}

	public void add(AbstractModelElement child) {
		insertBefore(child, null);
	}

	/** Adds the child before the other one (at the end if that is null or not a child). */
	public void insertBefore(AbstractModelElement child, AbstractModelElement before) {
		list.remove(child);
		int i = before == null ? -1 : list.indexOf(before);
		if (i < 0)
			list.add(child);
		else
			list.add(i, child);
		child.setParent(owner);
		owner.firePropertyChange("Child added", null, child);
	}

	public boolean remove(AbstractModelElement child) {
		if (!list.remove(child))
			return false;
		owner.firePropertyChange("Child removed", child, null);
		return true;
	}

	public AbstractModelElement getFollowing(AbstractModelElement child) {
		int i = list.indexOf(child);
		return i >= 0 && i + 1 < list.size() ? list.get(i + 1) : null;
	}

	public void moveBefore(AbstractModelElement child, AbstractModelElement before) {
		if (child == before || !list.remove(child))
			return;
		int i = before == null ? -1 : list.indexOf(before);
		if (i < 0)
			list.add(child);
		else
			list.add(i, child);
		owner.firePropertyChange("Children order changed", null, child);
	}

	/** The children that are instances of the type, in order. */
	@SuppressWarnings("unchecked")
	public <T> List<T> ofType(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (AbstractModelElement e : list)
			if (type.isInstance(e))
				result.add((T) e);
		return result;
	}

	/** The children that are instances of the type, in order, typed as model elements. */
	public List<AbstractModelElement> elementsOf(Class<?> type) {
		List<AbstractModelElement> result = new ArrayList<>();
		for (AbstractModelElement e : list)
			if (type.isInstance(e))
				result.add(e);
		return result;
	}

	/**
	 * A name starting with the prefix that no element under the nearest AbstractContainerElement
	 * (the owner or its ancestor) has: the prefix itself, else its stem plus the first free number.
	 */
	public static String freeName(AbstractModelElement owner, String prefix) {
		AbstractModelElement scope = owner;
		while (scope != null && !(scope instanceof AbstractContainerElement))
			scope = scope.getParent();
		Set<String> used = new HashSet<>();
		collectNames(scope != null ? scope : owner, used);
		return freeName(prefix, used);
	}

	public static String freeName(String prefix, Collection<String> used) {
		if (prefix == null || prefix.isEmpty())
			prefix = "element";
		if (!used.contains(prefix))
			return prefix;
		String stem = prefix.replaceAll("\\d+$", "");
		for (int i = 1;; i++)
			if (!used.contains(stem + i))
				return stem + i;
	}

	/** Adds the names of all elements below the given one (not its own). */
	public static void collectNames(AbstractModelElement root, Set<String> names) {
		if (root instanceof IHasChildren)
			for (AbstractModelElement child : ((IHasChildren) root).getChildren()) {
				names.add(child.getName());
				collectNames(child, names);
			}
	}
}
