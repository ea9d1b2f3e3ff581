package com.xj.anylogic.graphicaleditor;

/**
 * Implemented by objects that release their resources in dispose().
 */
public interface Disposable {
	/**
	 * Declares no checked exceptions, so implementations must handle them internally.
	 */
	void dispose();
}
