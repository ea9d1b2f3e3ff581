package com.xj.anylogic.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out element ids unique within the running session; they start from the current time so
 * ids of a new session do not repeat those saved by an earlier one.
 */
public final class IdGenerator {

	private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

	private IdGenerator() {
	}

	public static long getId() {
		return last.incrementAndGet();
	}
}
