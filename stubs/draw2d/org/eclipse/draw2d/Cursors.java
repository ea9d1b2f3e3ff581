// Replacement for draw2d's Cursors, written for this project from its callers.
package org.eclipse.draw2d;

/**
 * Holder of shared cursors; the editor's own cursor set extends it.
 */
public class Cursors {
}
