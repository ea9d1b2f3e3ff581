package com.xj.anylogic.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The expressions the user watches while a model runs, in the order added, each once.
 */
public final class ExpressionWatches {

	private static final Set<String> watches = new LinkedHashSet<String>();

	/** Told after watches are added (the expressions view). */
	private static final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

	private ExpressionWatches() {
	}

	public static synchronized void addWatches(String[] expressions) {
		Collections.addAll(watches, expressions);
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	public static void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public static void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public static synchronized List<String> getWatches() {
		return new ArrayList<String>(watches);
	}
}
