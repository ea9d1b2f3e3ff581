/*
 * Holds the settings of a 2D histogram as plain properties: two interval counts, four range bounds
 * kept as expression strings, and an array of envelope fractions. Each setter stores the new value
 * and then fires an event carrying both the value it replaced and the new one.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.data;

/**
 * 2D histogram data: (x, y) samples counted in a grid of horizontal by vertical intervals over the
 * given ranges, with envelopes at the given fractions. Each setter fires its property name.
 */
public class Histogram2DData extends AbstractDataElement {
	/**
	 * No setter checks the counts, so zero or negative values are stored as given. If the range
	 * strings evaluate to 0 and 1, each of the 20 intervals on an axis spans 0.05, which gives 400
	 * cells.
	 */
	private int horizontalIntervals = 20;
	private int verticalIntervals = 20;
	private String horizontalRangeFromExpression = "0";
	private String horizontalRangeToExpression = "1";
	private String verticalRangeFromExpression = "0";
	private String verticalRangeToExpression = "1";
	/**
	 * Defaults to three fractions, one envelope for each.
	 */
	private double[] envelopes = { 0.25, 0.5, 0.75 };

	public int getHorizontalIntervals() {
		return horizontalIntervals;
	}

	public void setHorizontalIntervals(int intervals) {
		int old = horizontalIntervals;
		horizontalIntervals = intervals;
		firePropertyChange("Horizontal Intervals", old, intervals);
	}

	public int getVerticalIntervals() {
		return verticalIntervals;
	}

	public void setVerticalIntervals(int intervals) {
		int old = verticalIntervals;
		verticalIntervals = intervals;
		firePropertyChange("Vertical Intervals", old, intervals);
	}

	public String getHorizontalRangeFromExpression() {
		return horizontalRangeFromExpression;
	}

	public void setHorizontalRangeFromExpression(String expression) {
		String old = horizontalRangeFromExpression;
		horizontalRangeFromExpression = expression;
		firePropertyChange("Horizontal Range From Expression", old, expression);
	}

	public String getHorizontalRangeToExpression() {
		return horizontalRangeToExpression;
	}

	public void setHorizontalRangeToExpression(String expression) {
		String old = horizontalRangeToExpression;
		horizontalRangeToExpression = expression;
		firePropertyChange("Horizontal Range To Expression", old, expression);
	}

	public String getVerticalRangeFromExpression() {
		return verticalRangeFromExpression;
	}

	public void setVerticalRangeFromExpression(String expression) {
		String old = verticalRangeFromExpression;
		verticalRangeFromExpression = expression;
		firePropertyChange("Vertical Range From Expression", old, expression);
	}

	public String getVerticalRangeToExpression() {
		return verticalRangeToExpression;
	}

	public void setVerticalRangeToExpression(String expression) {
		String old = verticalRangeToExpression;
		verticalRangeToExpression = expression;
		firePropertyChange("Vertical Range To Expression", old, expression);
	}

	/**
	 * Returns the stored array itself, so editing its entries in place fires no event; only
	 * setEnvelopes reports a change.
	 */
	public double[] getEnvelopes() {
		return envelopes;
	}

	public void setEnvelopes(double[] envelopes) {
		// Keeps the replaced array so it can be sent as the old value.
		double[] old = this.envelopes;
		this.envelopes = envelopes;
		firePropertyChange("Envelopes", old, envelopes);
	}
}
