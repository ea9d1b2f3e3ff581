package com.xj.anylogic.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Environment settings chosen in a wizard: the mode and the (property name, value) pairs to set on
 * the environment class.
 */
public class EnvironmentSetup {

	/** A wizard value. */
	public static class Value<T> {

		private T value;

		public Value(T value) {
			this.value = value;
		}

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}
	}

	public final Value<EnvironmentMode> mode = new Value<EnvironmentMode>(EnvironmentMode.UNCHANGED);

	/** Pairs of property name and new value (MutablePair). */
	public final Value<List<Object>> properties = new Value<List<Object>>(new ArrayList<Object>());
}
