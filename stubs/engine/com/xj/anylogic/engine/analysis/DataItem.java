package com.xj.anylogic.engine.analysis;

/**
 * Replacement for the runtime library's data item, written for this project from its callers: one
 * value shown by a bar, stack or pie chart.
 */
public class DataItem {
	private double value;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
