package com.xj.anylogic.engine.analysis;

/**
 * Replacement for the runtime library's self-adjusting histogram data, written for this project from
 * its callers: intervals of the initial size aligned to a multiple of it; while the samples do not
 * fit, the interval size doubles.
 */
public class HistogramSmartData extends HistogramData {
	private final double initialSize;

	public HistogramSmartData(int intervals, double initialSize, boolean calculateCDF, boolean calculatePercentiles,
			double lowPercent, double highPercent) {
		super(intervals, calculateCDF, calculatePercentiles, lowPercent, highPercent);
		this.initialSize = initialSize > 0 ? initialSize : 1;
	}

	@Override
	double[] layout() {
		double size = initialSize;
		if (count() == 0) {
			return new double[] {0, size};
		}
		double lo = min(), hi = max(), start = Math.floor(lo / size) * size;
		while (hi >= start + size * intervals) {
			size *= 2;
			start = Math.floor(lo / size) * size;
		}
		return new double[] {start, size};
	}
}
