/*
 * Declares a callback that UpdateManager runs, either at once or deferred until updates are
 * unblocked.
 */
package com.xj.anylogic.graphicaleditor;

public interface Updateable {

	void update();

}
