// Replacement for draw2d's LayeredPane, written for this project from its callers.
package org.eclipse.draw2d;

import java.util.HashMap;
import java.util.Map;

/**
 * A layer holding layers, each found by its key; layers added later paint on top.
 */
public class LayeredPane extends Layer {
	private final Map<Object, Layer> layers = new HashMap<>();

	public void add(Layer layer, Object key) {
		layers.put(key, layer);
		add(layer);
	}

	/** The layer added under key, or null. */
	public Layer getLayer(Object key) {
		return layers.get(key);
	}
}
