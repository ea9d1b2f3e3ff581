package com.xj.anylogic.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The expressions the user watches while a model runs, in the order added, each once.
 */
public final class ExpressionWatches {

	private static final Set<String> watches = new LinkedHashSet<String>();

	private ExpressionWatches() {
	}

	public static synchronized void addWatches(String[] expressions) {
		Collections.addAll(watches, expressions);
	}

	public static synchronized List<String> getWatches() {
		return new ArrayList<String>(watches);
	}
}
