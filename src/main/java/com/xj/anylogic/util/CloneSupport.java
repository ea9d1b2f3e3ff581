package com.xj.anylogic.util;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixes clones made for copy, paste and clone: connections between copied elements are moved to
 * the copies, connections left without a valid end are detached, and clones put into a group get
 * coordinates relative to it. Also copies the state of an element into another of its class.
 */
public final class CloneSupport {

	private CloneSupport() {
	}

	/**
	 * map: original to clone. A cloned connection whose end was cloned too is connected to that
	 * end's clone.
	 */
	public static void restoreClonesRelations(Map<? extends AbstractModelElement, ? extends AbstractModelElement> map) {
		for (AbstractModelElement clone : map.values()) {
			if (clone instanceof IConnection) {
				IConnection connection = (IConnection) clone;
				Object source = map.get(connection.getSource());
				if (source instanceof IConnectable) {
					connection.setSource((IConnectable) source);
				}
				Object target = map.get(connection.getTarget());
				if (target instanceof IConnectable) {
					connection.setTarget((IConnectable) target);
				}
			}
		}
	}

	/**
	 * A pasted connection keeps an end only when that end is pasted too or lies in the same
	 * container as the connection; otherwise the end is cleared.
	 */
	public static void fixElementsToPaste(List<AbstractModelElement> elements) {
		for (AbstractModelElement element : elements) {
			if (element instanceof IConnection) {
				IConnection connection = (IConnection) element;
				if (!isReachable(connection.getSource(), element, elements)) {
					connection.setSource(null);
				}
				if (!isReachable(connection.getTarget(), element, elements)) {
					connection.setTarget(null);
				}
			}
		}
	}

	private static boolean isReachable(Object end, AbstractModelElement connection, Collection<AbstractModelElement> pasted) {
		if (!(end instanceof AbstractModelElement)) {
			return true;
		}
		AbstractModelElement e = (AbstractModelElement) end;
		if (pasted.contains(e)) {
			return true;
		}
		for (AbstractModelElement p = e.getParent(); p != null; p = p.getParent()) {
			if (p == connection.getParent()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * map: original to clone. Clones are placed in model coordinates; a clone whose container is a
	 * group is moved into the group's own coordinates, since group children are drawn relative to
	 * the group.
	 */
	public static void fixCloneCoordinates(Map map) {
		for (Object o : map.values()) {
			if (o instanceof AbstractGraphicalElement && ((AbstractGraphicalElement) o).getParent() instanceof Group) {
				AbstractGraphicalElement clone = (AbstractGraphicalElement) o;
				double dx = 0, dy = 0;
				for (AbstractModelElement p = clone.getParent(); p instanceof Group; p = p.getParent()) {
					dx += ((Group) p).getX();
					dy += ((Group) p).getY();
				}
				clone.setX(clone.getX() - dx);
				clone.setY(clone.getY() - dy);
			}
		}
	}

	/**
	 * Copies the saved state (every non-static, non-transient field) of source into target, an
	 * element of the same class; lists and maps are copied, not shared.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void cloneFields(AbstractModelElement source, AbstractModelElement target) {
		for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || !f.getDeclaringClass().isInstance(target)) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object value = f.get(source);
					if (value instanceof List && f.getType().isAssignableFrom(ArrayList.class)) {
						value = new ArrayList((List) value);
					} else if (value instanceof Map && f.getType().isAssignableFrom(LinkedHashMap.class)) {
						value = new LinkedHashMap((Map) value);
					}
					f.set(target, value);
				} catch (ReflectiveOperationException | RuntimeException e) {
					// a field that cannot be written keeps the target's value
				}
			}
		}
	}
}
