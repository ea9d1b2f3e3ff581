// Replacement for draw2d's Layer, written for this project from its callers.
package org.eclipse.draw2d;

/**
 * A transparent figure used as one layer of a LayeredPane.
 */
public class Layer extends Figure {
}
