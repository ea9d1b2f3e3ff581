package com.xj.anylogic.preferences;

import org.eclipse.core.runtime.Preferences;

/**
 * Holder of the user's editing preferences of the IDE that the graphical editor reads, with
 * their default values.
 */
public class AnyLogicPreferencesPlugin {

	public static final String CONNECT_BY_CLICK_ON_PORT = "AnyLogic.ConnectionFlowChartsBySingleClickOnPort";
	public static final String CONNECT_BY_MOVING_CLOSE = "AnyLogic.ConnectionFlowChartsByMovingBlockCloseToAnotherBlock";

	private static final AnyLogicPreferencesPlugin instance = new AnyLogicPreferencesPlugin();

	private final Preferences preferences = new Preferences();

	private AnyLogicPreferencesPlugin() {
		preferences.setDefault(CONNECT_BY_CLICK_ON_PORT, true);
		preferences.setDefault(CONNECT_BY_MOVING_CLOSE, true);
	}

	public static AnyLogicPreferencesPlugin getDefault() {
		return instance;
	}

	public Preferences getPluginPreferences() {
		return preferences;
	}
}
