package com.xj.anylogic.objectmodel.elements.library;

import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;

/**
 * An agent class a library offers, with its palette icons (16 and 32 pixel file names in the
 * library jar).
 */
public class AOCEntry {
	private final ActiveObjectClass activeObjectClass;
	private final String icon16;
	private final String icon32;

	public AOCEntry(ActiveObjectClass activeObjectClass, String icon16, String icon32) {
		this.activeObjectClass = activeObjectClass;
		this.icon16 = icon16;
		this.icon32 = icon32;
	}

	public ActiveObjectClass getActiveObjectClass() {
		return activeObjectClass;
	}

	public String getIcon16() {
		return icon16;
	}

	public String getIcon32() {
		return icon32;
	}
}
