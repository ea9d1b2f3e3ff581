package com.xj.anylogic.ui;

/**
 * How a new population is placed in the agent class.
 */
public enum PlacementMode {
	/** One agent. */
	SINGLE,
	/** A replicated population of agents. */
	REPLICATED,
	/** Only the agent type is created, no population. */
	CLASS_ONLY
}
