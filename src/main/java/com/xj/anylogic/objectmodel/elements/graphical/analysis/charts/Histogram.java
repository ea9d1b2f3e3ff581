/*
 * Keeps a histogram chart's list of histogram data elements and three switches that show or hide
 * the PDF bars, the CDF line and the mean. Elements are added through addItem with a fixed event
 * name, and each switch setter fires its old and new value under its own property name.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.HistogramExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Histogram chart: shows histogram data elements as bars (PDF), optionally with the CDF line and the
 * mean. Fires "Histogram Show ... Type" and "Histogram Data Expression Added".
 */
public class Histogram extends AbstractChart {
	private final List<HistogramExpression> histogramDataExpressions = new ArrayList<>();
	/**
	 * Only the PDF starts shown; showCDF and showMean default to false.
	 */
	private boolean showPDF = true;
	private boolean showCDF;
	private boolean showMean;

	public List<HistogramExpression> getHistogramDataExpressions() {
		// Returns the live list, so an element added to it directly skips addItem and the
		// "Histogram Data Expression Added" event.
		return histogramDataExpressions;
	}

	public void addHistogramDataExpression(HistogramExpression expression) {
		addItem(histogramDataExpressions, expression, "Histogram Data Expression Added");
	}

	public boolean isShowPDF() {
		return showPDF;
	}

	public void setShowPDF(boolean show) {
		boolean old = showPDF;
		showPDF = show;
		firePropertyChange("Histogram Show PDF Type", old, show);
	}

	public boolean isShowCDF() {
		return showCDF;
	}

	public void setShowCDF(boolean show) {
		boolean old = showCDF;
		showCDF = show;
		firePropertyChange("Histogram Show CDF Type", old, show);
	}

	public boolean isShowMean() {
		return showMean;
	}

	public void setShowMean(boolean show) {
		boolean old = showMean;
		showMean = show;
		firePropertyChange("Histogram Show Mean Type", old, show);
	}
}
