package com.xj.anylogic.serialization;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;
import com.xj.anylogic.ui.ElementCreator;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Reads an agent class with its elements from XML, as the pictures of the palette are stored:
 *
 * <pre>
 * &lt;ActiveObjectClass name="Truck"&gt;
 *   &lt;Rectangle name="body" x="0" y="10" width="40" height="20" fillColor="#3366CC"/&gt;
 *   &lt;Group&gt; ... &lt;/Group&gt;
 * &lt;/ActiveObjectClass&gt;
 * </pre>
 *
 * Each child element names the class of a model element (in the shapes packages, or any class by
 * a fully qualified name); each attribute sets the property with that name through its setter.
 * Elements and attributes that cannot be applied are left out and reported through the flag.
 * Numbers, booleans, enum constants, colors ("#RRGGBB", or "#AARRGGBB" with alpha) and point lists
 * ("x,y x,y ...") are converted to the setter's type.
 */
public final class ActiveObjectClassSerializationUtil {

	private static final String[] PACKAGES = { "com.xj.anylogic.objectmodel.elements.graphical.shapes.",
			"com.xj.anylogic.objectmodel.elements.graphical.shapes.lines." };

	private ActiveObjectClassSerializationUtil() {
	}

	/**
	 * @param path where the element lies in its document, for the error message
	 * @param skipped set to true when an element or attribute was not understood and left out
	 * @param classNames element names mapped to class names, looked up before the packages
	 * @param propertyNames attribute names mapped to the property names to set
	 */
	public static ActiveObjectClass processActiveObjectClassElement(Element element, String path, AtomicBoolean skipped,
			Map<Object, Object> classNames, Map<Object, Object> propertyNames) throws SerializationException {
		if (element == null || !"ActiveObjectClass".equals(element.getName())) {
			throw new SerializationException("No agent class at " + path);
		}
		ActiveObjectClass aoc = new ActiveObjectClass();
		aoc.setName(element.getAttributeValue("name", "Picture"));
		readChildren(element, aoc, skipped, classNames, propertyNames);
		return aoc;
	}

	private static void readChildren(Element element, IContainer container, AtomicBoolean skipped,
			Map<Object, Object> classNames, Map<Object, Object> propertyNames) {
		for (Object o : element.getChildren()) {
			Element child = (Element) o;
			Class<? extends AbstractModelElement> c = findClass(child.getName(), classNames);
			if (c == null) {
				skipped.set(true);
				continue;
			}
			AbstractModelElement e = ElementCreator.create(c, container);
			if (e == null) {
				skipped.set(true);
				continue;
			}
			for (Object a : child.getAttributes()) {
				Attribute attribute = (Attribute) a;
				Object name = propertyNames.get(attribute.getName());
				if (!setProperty(e, name != null ? name.toString() : attribute.getName(), attribute.getValue())) {
					skipped.set(true);
				}
			}
			container.addModelElement(e);
			if (e instanceof IContainer) {
				readChildren(child, (IContainer) e, skipped, classNames, propertyNames);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends AbstractModelElement> findClass(String name, Map<Object, Object> classNames) {
		Object mapped = classNames.get(name);
		String[] candidates = mapped != null ? new String[] { mapped.toString() }
				: name.contains(".") ? new String[] { name } : new String[] { PACKAGES[0] + name, PACKAGES[1] + name };
		for (String candidate : candidates) {
			try {
				Class<?> c = Class.forName(candidate);
				if (AbstractModelElement.class.isAssignableFrom(c)) {
					return (Class<? extends AbstractModelElement>) c;
				}
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return null;
	}

	/** Sets the property through its one-argument setter; false when there is none or the value does not fit. */
	private static boolean setProperty(AbstractModelElement e, String property, String text) {
		String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (Method m : e.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				try {
					m.invoke(e, convert(text, m.getParameterTypes()[0]));
					return true;
				} catch (IllegalArgumentException | ReflectiveOperationException ex) {
					return false;
				}
			}
		}
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(String text, Class<?> type) {
		String t = text.trim();
		if (type == String.class) {
			return text;
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(t);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(t);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(t);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(t);
		} else if (type == int.class || type == Integer.class) {
			if (t.startsWith("#")) {
				long v = Long.parseLong(t.substring(1), 16);
				return (int) (t.length() <= 7 ? v | 0xFF000000L : v);
			}
			return Integer.valueOf(t);
		} else if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, t);
		} else if (type.isAssignableFrom(PrecisionPointList.class)) {
			PointList points = new PrecisionPointList();
			for (String xy : t.split("\\s+")) {
				String[] c = xy.split(",");
				if (c.length < 2) {
					throw new IllegalArgumentException("point without two coordinates: " + xy);
				}
				points.addPoint(new PrecisionPoint(Double.parseDouble(c[0]), Double.parseDouble(c[1])));
			}
			return points;
		}
		throw new IllegalArgumentException("unsupported type " + type.getName());
	}
}
