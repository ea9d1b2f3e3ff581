package com.xj.anylogic.objectmodel.elements.graphical.variables;

/**
 * How a stock's equation is given: built from its flows (classic) or typed in (custom).
 */
public enum EquationStyleEnum {
	classic, custom
}
