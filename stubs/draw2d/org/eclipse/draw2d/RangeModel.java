// Replacement for draw2d's RangeModel, written for this project from its callers.
package org.eclipse.draw2d;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One scrolling axis: the visible extent slides over [minimum, maximum]; value is where it
 * starts and always stays within [minimum, maximum - extent]. Fires "value" when the value moves
 * and "range" when the bounds or extent change.
 */
public class RangeModel {
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private int minimum;
	private int maximum;
	private int extent;
	private int value;

	public int getMinimum() {
		return minimum;
	}

	public int getMaximum() {
		return maximum;
	}

	public int getExtent() {
		return extent;
	}

	public int getValue() {
		return value;
	}

	public void setAll(int min, int ext, int max) {
		boolean changed = min != minimum || ext != extent || max != maximum;
		minimum = min;
		extent = ext;
		maximum = max;
		if (changed)
			listeners.firePropertyChange("range", null, null);
		setValue(value);
	}

	public void setValue(int v) {
		v = Math.max(minimum, Math.min(v, maximum - extent));
		int old = value;
		value = v;
		listeners.firePropertyChange("value", old, v);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}
}
