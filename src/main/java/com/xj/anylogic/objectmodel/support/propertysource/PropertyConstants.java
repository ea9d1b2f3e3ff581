package com.xj.anylogic.objectmodel.support.propertysource;

import java.beans.PropertyChangeEvent;
import java.util.Set;

/**
 * Knows the service events of the model: bookkeeping events that change nothing an element shows.
 */
public final class PropertyConstants {

	private static final Set<String> SERVICE_PROPERTIES = Set.of("Java Resource Disposed", "Java Package Name",
			"Indicator added", "Indicator removed", "Indicators changed");

	private PropertyConstants() {
	}

	public static boolean isServicePropertyChange(PropertyChangeEvent evt) {
		return SERVICE_PROPERTIES.contains(evt.getPropertyName());
	}
}
