package com.xj.anylogic.objectmodel.elements.graphical.schedule;

/**
 * One entry of a schedule: the value it has from the start time to the end time (in the
 * schedule's time units); equal times make a single instant.
 */
public class Interval {

	private final long start;
	private final long end;
	private final double value;

	public Interval(long start, long end, double value) {
		this.start = start;
		this.end = end;
		this.value = value;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public double getValue() {
		return value;
	}
}
