package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression;

/**
 * A histogram data element shown by a histogram chart (the expression is its name), with the colours
 * of the bars below the low / above the high percentile, of the PDF bars, the CDF line and the mean,
 * and the line width. Fires "Item Color ..." and "Item Line Width".
 */
public class HistogramExpression extends AbstractChartExpression {
	private int colorLowPercent = 0xFFFF8C00;
	private int colorHighPercent = 0xFFFF8C00;
	private int colorPDF = 0xFF4682B4;
	private int colorCDF = 0xFFDC143C;
	private int colorMean = 0xFF000080;
	private double lineWidth = 1;

	public HistogramExpression(String title, String expression) {
		super(title, expression);
	}

	public int getColorLowPercent() {
		return colorLowPercent;
	}

	public void setColorLowPercent(int color) {
		int old = colorLowPercent;
		colorLowPercent = color;
		fire("Item Color Low Percent", old, color);
	}

	public int getColorHighPercent() {
		return colorHighPercent;
	}

	public void setColorHighPercent(int color) {
		int old = colorHighPercent;
		colorHighPercent = color;
		fire("Item Color High Percent", old, color);
	}

	public int getColorPDF() {
		return colorPDF;
	}

	public void setColorPDF(int color) {
		int old = colorPDF;
		colorPDF = color;
		fire("Item Color PDF", old, color);
	}

	public int getColorCDF() {
		return colorCDF;
	}

	public void setColorCDF(int color) {
		int old = colorCDF;
		colorCDF = color;
		fire("Item Color CDF", old, color);
	}

	public int getColorMean() {
		return colorMean;
	}

	public void setColorMean(int color) {
		int old = colorMean;
		colorMean = color;
		fire("Item Color Mean", old, color);
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		double old = this.lineWidth;
		this.lineWidth = lineWidth;
		fire("Item Line Width", old, lineWidth);
	}
}
