/*
 * Holds the settings of a histogram as plain properties: the interval count, whether the range is
 * autodetected, the range bounds and initial interval size as expression strings, and the CDF and
 * percentile options with their two percentages. Each setter stores the new value and fires an
 * event with the old and new ones, under a spaced property name that is spelled differently from
 * the accessor.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.data;

/**
 * Histogram data: samples counted in a number of intervals, either over a fixed range (range min /
 * max code) or over a range detected from the data (starting from an initial interval size), with
 * optional CDF and low/high percentiles. Each setter fires its property name.
 */
public class HistogramData extends AbstractDataElement {
	/**
	 * With autodetection off and range strings that evaluate to 0 and 1, each of the 10 intervals
	 * is 0.1 wide, the same as the default initial interval size.
	 */
	private int numberOfIntervals = 10;
	private boolean minMaxAutodetect = true;
	/**
	 * Kept as a string, like the range bounds, while the interval count is an int.
	 */
	private String initialIntervalSize = "0.1";
	private String rangeMinExpression = "0";
	private String rangeMaxExpression = "1";
	/**
	 * Both options start false, so by default neither a CDF nor percentiles are requested.
	 */
	private boolean calculateCDF;
	private boolean calculatePercentiles;
	/**
	 * Stored as given; no setter checks the range, or that the low and high values fit together.
	 */
	private double lowPercent = 0.1;
	private double highPercent = 0.1;

	public int getNumberOfIntervals() {
		return numberOfIntervals;
	}

	public void setNumberOfIntervals(int numberOfIntervals) {
		int old = this.numberOfIntervals;
		this.numberOfIntervals = numberOfIntervals;
		firePropertyChange("Number Of Intervals", old, numberOfIntervals);
	}

	public boolean isMinMaxAutodetect() {
		return minMaxAutodetect;
	}

	public void setMinMaxAutodetect(boolean autodetect) {
		boolean old = minMaxAutodetect;
		minMaxAutodetect = autodetect;
		firePropertyChange("Min Max Autodetect", old, autodetect);
	}

	public String getInitialIntervalSize() {
		return initialIntervalSize;
	}

	public void setInitialIntervalSize(String size) {
		String old = initialIntervalSize;
		initialIntervalSize = size;
		firePropertyChange("Initial Interval Size", old, size);
	}

	public String getRangeMinExpression() {
		return rangeMinExpression;
	}

	public void setRangeMinExpression(String expression) {
		String old = rangeMinExpression;
		rangeMinExpression = expression;
		firePropertyChange("Range Min Expression", old, expression);
	}

	public String getRangeMaxExpression() {
		return rangeMaxExpression;
	}

	public void setRangeMaxExpression(String expression) {
		String old = rangeMaxExpression;
		rangeMaxExpression = expression;
		firePropertyChange("Range Max Expression", old, expression);
	}

	public boolean isCalculateCDF() {
		return calculateCDF;
	}

	public void setCalculateCDF(boolean calculate) {
		boolean old = calculateCDF;
		calculateCDF = calculate;
		firePropertyChange("Calculate CDF", old, calculate);
	}

	public boolean isCalculatePercentiles() {
		return calculatePercentiles;
	}

	public void setCalculatePercentiles(boolean calculate) {
		boolean old = calculatePercentiles;
		calculatePercentiles = calculate;
		firePropertyChange("Calculate Percentiles", old, calculate);
	}

	public double getLowPercent() {
		return lowPercent;
	}

	public void setLowPercent(double percent) {
		double old = lowPercent;
		lowPercent = percent;
		firePropertyChange("Low Percent", old, percent);
	}

	public double getHighPercent() {
		return highPercent;
	}

	public void setHighPercent(double percent) {
		double old = highPercent;
		highPercent = percent;
		firePropertyChange("High Percent", old, percent);
	}
}
