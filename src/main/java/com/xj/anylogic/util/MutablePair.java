package com.xj.anylogic.util;

/**
 * Pair whose two values can be replaced, e.g. an option name and its weight typed in a wizard.
 */
public class MutablePair<T, U> extends ModifiablePair<T, U> {

	public MutablePair(T first, U second) {
		super(first, second);
	}
}
