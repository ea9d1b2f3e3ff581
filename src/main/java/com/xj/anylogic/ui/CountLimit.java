package com.xj.anylogic.ui;

/**
 * Limits of a restricted licence that a new population may reach.
 */
public enum CountLimit {
	/** No more agent classes may be created. */
	ACTIVE_OBJECT_CLASSES,
	/** No more embedded objects may be created in the class. */
	EMBEDDED_OBJECTS
}
