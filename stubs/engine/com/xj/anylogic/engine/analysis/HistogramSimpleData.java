package com.xj.anylogic.engine.analysis;

/**
 * Replacement for the runtime library's histogram data with fixed intervals, written for this project
 * from its callers: the given number of equal intervals from min to max (min + 1 if max is not above min).
 */
public class HistogramSimpleData extends HistogramData {
	private final double min, max;

	public HistogramSimpleData(int intervals, double min, double max, boolean calculateCDF,
			boolean calculatePercentiles, double lowPercent, double highPercent) {
		super(intervals, calculateCDF, calculatePercentiles, lowPercent, highPercent);
		this.min = min;
		this.max = max > min ? max : min + 1;
	}

	@Override
	double[] layout() {
		return new double[] {min, (max - min) / intervals};
	}
}
