package com.xj.anylogic.ui;

/**
 * How the value of a parameter of a new population is given.
 */
public enum ParameterKind {
	CONSTANT, VARIABLE, OPTIONS_LIST, DISTRIBUTION, FORMULA
}
