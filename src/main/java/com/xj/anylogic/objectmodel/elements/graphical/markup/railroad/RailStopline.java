package com.xj.anylogic.objectmodel.elements.graphical.markup.railroad;

import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;

/**
 * A stop line on a rail track, placed at a distance along the track from its start. Fires
 * "Offset".
 */
public class RailStopline extends AbstractMarkup implements IRailElement {
	private double offset;

	public RailStopline() {
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		double old = this.offset;
		this.offset = offset;
		firePropertyChange("Offset", old, offset);
	}
}
