package com.xj.anylogic.ui;

import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates new model elements with their default settings and gives elements names unique in the
 * scope where they live: the nearest container element with all elements nested in it (through
 * groups and other containers that are not container elements themselves).
 */
public final class ElementCreator {

	private ElementCreator() {
	}

	/**
	 * A new element of the class (its no-argument constructor sets the defaults), named after its
	 * type ("rectangle", "rectangle1"...) uniquely in the parent and with the parent set, without
	 * adding it. Returns null (and logs) if the class cannot be instantiated.
	 */
	public static <T extends AbstractModelElement> T create(Class<T> elementClass, IContainer parent) {
		return createElement(elementClass, parent, true);
	}

	public static <T extends AbstractModelElement> T create(Class<T> elementClass) {
		return createElement(elementClass, null, true);
	}

	public static <T extends AbstractModelElement> T createElement(Class<T> elementClass, IContainer parent) {
		return createElement(elementClass, parent, true);
	}

	/** As create; with named false the element gets no name. */
	public static <T extends AbstractModelElement> T createElement(Class<T> elementClass, IContainer parent, boolean named) {
		T element;
		try {
			element = elementClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
			return null;
		}
		if (named) {
			String base = elementClass.getSimpleName();
			base = Character.toLowerCase(base.charAt(0)) + base.substring(1);
			element.setFireEnabled(false);
			element.setName(freeName(base, namesInScope(parent, element)));
			element.setFireEnabled(true);
		}
		if (parent instanceof AbstractModelElement) {
			element.setParent((AbstractModelElement) parent);
		}
		return element;
	}

	/** A name for the element unique among the other elements of its parent's scope. */
	public static String generateName(AbstractModelElement element) {
		return uniqueName(element);
	}

	/** A name for the element unique in the scope of the container it is about to be added to. */
	public static String generateName(AbstractModelElement element, AbstractModelElement container) {
		return freeName(baseName(element), namesInScope(container, element));
	}

	public static String uniqueName(AbstractModelElement element) {
		return freeName(baseName(element), namesInScope(element.getParent(), element));
	}

	/** The name, or a numbered variant of it, that none of the given elements has. */
	public static String uniqueName(String name, Collection<? extends AbstractModelElement> used) {
		Set<String> names = new HashSet<String>();
		for (AbstractModelElement e : used) {
			names.add(e.getName());
		}
		return freeName(name, names);
	}

	private static String baseName(AbstractModelElement element) {
		String name = element.getName();
		if (name == null || name.isEmpty()) {
			name = element.getClass().getSimpleName();
			name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
		return name;
	}

	/** The name itself when free; otherwise its stem without trailing digits plus the lowest free number. */
	static String freeName(String name, Set<String> used) {
		if (!used.contains(name)) {
			return name;
		}
		String stem = name.replaceAll("\\d+$", "");
		int i = 1;
		while (used.contains(stem + i)) {
			i++;
		}
		return stem + i;
	}

	private static Set<String> namesInScope(Object container, AbstractModelElement exclude) {
		Set<String> names = new HashSet<String>();
		Object scope = container;
		while (scope instanceof AbstractModelElement && !(scope instanceof AbstractContainerElement)
				&& ((AbstractModelElement) scope).getParent() instanceof IContainer) {
			scope = ((AbstractModelElement) scope).getParent();
		}
		if (scope instanceof IContainer) {
			collect((IContainer) scope, exclude, names);
		}
		return names;
	}

	private static void collect(IContainer container, AbstractModelElement exclude, Set<String> names) {
		for (AbstractModelElement child : container.getChildren()) {
			if (child != exclude) {
				if (child.getName() != null) {
					names.add(child.getName());
				}
				if (child instanceof IContainer && !(child instanceof AbstractContainerElement)) {
					collect((IContainer) child, exclude, names);
				}
			}
		}
	}
}
