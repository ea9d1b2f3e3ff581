package com.xj.anylogic.ui;

/**
 * Names of creation commands, followed by the element type name.
 */
public final class UiMessages {

	public static final String createPrefix = "Create ";
	public static final String createCommandPrefix = "Create ";

	private UiMessages() {
	}
}
