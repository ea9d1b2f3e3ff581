package com.xj.anylogic.ui;

/**
 * Display names of element types, made from their class names: "RoundRectangle" is shown as
 * "Round Rectangle", "GISMap" as "GIS Map".
 */
public final class ElementTypeNames {

	private ElementTypeNames() {
	}

	public static String getTypeName(Class<?> elementClass) {
		return elementClass.getSimpleName().replaceAll("(?<=[a-z])(?=[A-Z0-9])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
	}
}
