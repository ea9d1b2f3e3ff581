package com.xj.anylogic.ui;

/**
 * Titles and messages of the population wizard and its licence limits.
 */
public final class ToolMessages {

	public static final String POPULATION_TITLE = "New Population";
	public static final String POPULATION_TITLE_ALT = "New Population (restricted)";
	public static final String TOO_MANY_CLASSES_FORMAT = ": no more than %d agent types are allowed";
	public static final String TOO_MANY_EMBEDDED_FORMAT = "no more than %d populations are allowed in an agent type";

	private ToolMessages() {
	}
}
