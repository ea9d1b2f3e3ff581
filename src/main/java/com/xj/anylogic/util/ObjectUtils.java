package com.xj.anylogic.util;

/**
 * Null-safe comparisons of objects.
 */
public final class ObjectUtils {

	private ObjectUtils() {
	}

	/** True when both are null or a.equals(b). */
	public static boolean equals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	public static int hashCode(Object o) {
		return o == null ? 0 : o.hashCode();
	}
}
