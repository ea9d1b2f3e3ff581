package com.xj.anylogic.engine.presentation;

import java.awt.Color;

/**
 * Replacement for the runtime library's named colours, written for this project from its callers:
 * the colours the editor uses by name, with the usual web colour values.
 */
public final class UtilitiesColor {
	public static final Color green = new Color(0, 128, 0);
	public static final Color magenta = new Color(255, 0, 255);

	private UtilitiesColor() {
	}
}
