// Replacement for GEF's Disposable, written for this project from its callers.
package org.eclipse.gef;

/**
 * An object holding resources that dispose() releases.
 */
public interface Disposable {
	void dispose();
}
