package com.xj.anylogic.engine.analysis;

import java.util.Arrays;

/**
 * Replacement for the runtime library's histogram data, written for this project from its callers:
 * collects samples and gives the interval layout, the share of samples per interval, the mean and
 * the low and high percentile bounds.
 */
public abstract class HistogramData {
	protected final int intervals;
	final boolean calculateCDF, calculatePercentiles;
	final double lowPercent, highPercent;
	private double[] values = new double[16];
	private int count;

	protected HistogramData(int intervals, boolean calculateCDF, boolean calculatePercentiles, double lowPercent,
			double highPercent) {
		this.intervals = Math.max(1, intervals);
		this.calculateCDF = calculateCDF;
		this.calculatePercentiles = calculatePercentiles;
		this.lowPercent = lowPercent;
		this.highPercent = highPercent;
	}

	public void add(double value) {
		if (count == values.length) {
			values = Arrays.copyOf(values, count * 2);
		}
		values[count++] = value;
	}

	public int count() {
		return count;
	}

	protected double min() {
		double m = Double.POSITIVE_INFINITY;
		for (int i = 0; i < count; i++) {
			m = Math.min(m, values[i]);
		}
		return m;
	}

	protected double max() {
		double m = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < count; i++) {
			m = Math.max(m, values[i]);
		}
		return m;
	}

	public double mean() {
		double s = 0;
		for (int i = 0; i < count; i++) {
			s += values[i];
		}
		return count == 0 ? 0 : s / count;
	}

	/** Start of the first interval and the interval size. */
	abstract double[] layout();

	/** Share of all samples in each interval; samples outside the intervals are in no interval. */
	double[] pdf() {
		double[] l = layout(), p = new double[intervals];
		for (int i = 0; i < count; i++) {
			int k = (int) Math.floor((values[i] - l[0]) / l[1]);
			if (k >= 0 && k < intervals) {
				p[k] += 1.0 / count;
			}
		}
		return p;
	}

	/** Value below which the given share of the samples lies. */
	double percentile(double share) {
		if (count == 0) {
			return Double.NaN;
		}
		double[] s = Arrays.copyOf(values, count);
		Arrays.sort(s);
		return s[(int) Math.max(0, Math.min(count - 1, Math.round(share * count) - 1))];
	}
}
