package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.objectmodel.support.propertysource.ElementPropertySource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Base of every element of the model tree: a name, a parent, and property change events. An event
 * fired by an element reaches the listeners of the element, then those of each ancestor, then (for
 * an element of a workspace model) the workspace listeners; its source stays the element. A clone
 * keeps the parent but passes no events up until setParent is called on it.
 */
public abstract class AbstractModelElement implements IAdaptable, Cloneable {

	private String name = "";
	private AbstractModelElement parent;
	private boolean excludeFromBuild;
	private transient List<PropertyChangeListener> listeners;
	private transient boolean fireEnabled = true;
	private transient boolean attached;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("Name", old, name);
	}

	public AbstractModelElement getParent() {
		return parent;
	}

	/** Sets the parent only; the container fires the child events. */
	public void setParent(AbstractModelElement parent) {
		this.parent = parent;
		attached = parent != null;
	}

	/** The Model this element belongs to, or null outside a model. */
	public Model getModel() {
		for (AbstractModelElement e = this; e != null; e = e.getParent())
			if (e instanceof Model)
				return (Model) e;
		return null;
	}

	/** A readable type name: the class name split into words ("RoundRectangle" -> "Round Rectangle"). */
	public String getObjectTypeName() {
		return getClass().getSimpleName().replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
	}

	public boolean isExcludeFromBuild() {
		return excludeFromBuild;
	}

	public void setExcludeFromBuild(boolean excludeFromBuild) {
		boolean old = this.excludeFromBuild;
		this.excludeFromBuild = excludeFromBuild;
		firePropertyChange("Exclude From Build", old, excludeFromBuild);
	}

	public boolean isFireEnabled() {
		return fireEnabled;
	}

	public void setFireEnabled(boolean fireEnabled) {
		this.fireEnabled = fireEnabled;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listeners == null)
			listeners = new ArrayList<>();
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Fires a change of the named property, unless firing is off or both values are equal and not
	 * null. Each listener is told once even if it listens at several levels.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (!fireEnabled || (oldValue != null && Objects.equals(oldValue, newValue)))
			return;
		PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
		Set<PropertyChangeListener> targets = new LinkedHashSet<>();
		AbstractModelElement root = this;
		for (AbstractModelElement e = this; e != null; e = e.attached ? e.getParent() : null) {
			if (e.listeners != null)
				targets.addAll(e.listeners);
			root = e;
		}
		AnylogicWorkspace ws = AnylogicWorkspace.getWorkspace();
		if (root instanceof Model && ws.getModels().contains(root))
			targets.addAll(ws.getPropertyChangeListeners());
		for (PropertyChangeListener l : targets)
			l.propertyChange(evt);
	}

	/**
	 * A copy with the same values and parent but no listeners; it passes no events to the parent
	 * until setParent is called on it. Containers copy their children too.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		AbstractModelElement copy = (AbstractModelElement) super.clone();
		copy.listeners = null;
		copy.fireEnabled = true;
		copy.attached = false;
		return copy;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySource.class)
			return (T) new ElementPropertySource(this);
		if (adapter.isInstance(this))
			return (T) this;
		return null;
	}

	/**
	 * Sets a property by its event name through the public one-argument setter "set" + name with
	 * spaces removed ("Line Width" -> setLineWidth). Throws ClassCastException on a value of the wrong
	 * type; a name with no setter (such as "Child added") is ignored. Subclasses override this for
	 * names that do not map so.
	 */
	public void setPropertyValue(String id, Object value) {
		String m = "set" + methodSuffix(id);
		boolean named = false;
		for (Method method : getClass().getMethods()) {
			if (!method.getName().equals(m) || method.getParameterCount() != 1)
				continue;
			named = true;
			Class<?> type = method.getParameterTypes()[0];
			Object arg = convert(value, type);
			if (arg == null && (type.isPrimitive() || value != null))
				continue;
			invoke(method, arg);
			return;
		}
		if (named && value != null)
			throw new ClassCastException("Property " + id + " of " + getClass().getSimpleName() + " does not take "
					+ value.getClass().getName());
	}

	/** Reads a property by its event name through "get" + name or "is" + name. */
	public Object getPropertyValue(String id) {
		String suffix = methodSuffix(id);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				return invoke(getClass().getMethod(prefix + suffix), (Object[]) null);
			} catch (NoSuchMethodException e) {
				// try the next prefix
			}
		}
		return null;
	}

	private static String methodSuffix(String id) {
		StringBuilder sb = new StringBuilder();
		for (char c : id.toCharArray())
			if (Character.isJavaIdentifierPart(c))
				sb.append(c);
		if (sb.length() > 0)
			sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		return sb.toString();
	}

	/** The value as an argument of the given type, or null if it does not fit. */
	private static Object convert(Object value, Class<?> type) {
		if (value == null)
			return null;
		if (type.isPrimitive() && value instanceof Number) {
			Number n = (Number) value;
			if (type == double.class) return n.doubleValue();
			if (type == int.class) return n.intValue();
			if (type == long.class) return n.longValue();
			if (type == float.class) return n.floatValue();
			if (type == short.class) return n.shortValue();
			if (type == byte.class) return n.byteValue();
		}
		if (type == boolean.class && value instanceof Boolean) return value;
		if (type == char.class && value instanceof Character) return value;
		if (!type.isPrimitive() && type.isInstance(value)) return value;
		if ((type == Double.class || type == Integer.class) && value instanceof Number)
			return type == Double.class ? (Object) ((Number) value).doubleValue() : (Object) ((Number) value).intValue();
		return null;
	}

	private Object invoke(Method method, Object... args) {
		try {
			return method.invoke(this, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getObjectTypeName() + " " + name;
	}
}
