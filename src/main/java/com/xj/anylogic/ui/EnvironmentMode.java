package com.xj.anylogic.ui;

/**
 * Whether a new population changes the environment settings of the agent class it is put into.
 */
public enum EnvironmentMode {
	/** The environment is left as it is. */
	UNCHANGED,
	/** The properties of the setup are applied to the environment. */
	APPLY
}
