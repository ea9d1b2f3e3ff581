package com.xj.anylogic.util;

/**
 * Immutable pair of two values, equal to another pair holding equal values (usable as a map key).
 */
public class Pair<T, U> {

	private final T first;
	private final U second;

	public Pair(T first, U second) {
		this.first = first;
		this.second = second;
	}

	public T getFirst() {
		return first;
	}

	public U getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Pair && ObjectUtils.equals(first, ((Pair<?, ?>) o).first)
				&& ObjectUtils.equals(second, ((Pair<?, ?>) o).second);
	}

	@Override
	public int hashCode() {
		return 31 * ObjectUtils.hashCode(first) + ObjectUtils.hashCode(second);
	}

	@Override
	public String toString() {
		return "Pair(" + first + "," + second + ")";
	}
}
