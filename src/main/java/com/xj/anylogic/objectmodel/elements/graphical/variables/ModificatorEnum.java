package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * When a parameter's value is computed: once (static) or on each access (dynamic).
 */
public enum ModificatorEnum {
	STATIC, DYNAMIC
}
