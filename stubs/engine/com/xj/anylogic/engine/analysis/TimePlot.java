package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.util.List;

/**
 * Replacement for the runtime library's time plot, written for this project from its callers: data
 * sets over a time window on the horizontal axis and a fitted or fixed vertical scale.
 */
public class TimePlot extends Chart2DPlot {
	private final ScaleType verScaleType;
	private final double verFrom, verTo;

	/**
	 * The owner and ispublic arguments are ignored in this stub, unlike the AnyLogic time plot,
	 * which keeps its owner and public flag.
	 */
	public TimePlot(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, double timeWindow, int windowMode, String datePattern, ScaleType verScaleType,
			double verFrom, double verTo, GridPosition horLabelsPosition, GridPosition verLabelsPosition,
			Color gridColor, Color labelsTextColor, List<DataSet> dataSets, List<String> titles,
			List<Appearance> appearances) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace, horLabelsPosition,
				verLabelsPosition, gridColor, labelsTextColor, dataSets, titles, appearances);
		setTimeWindow(timeWindow, windowMode, datePattern);
		this.verScaleType = verScaleType;
		this.verFrom = verFrom;
		this.verTo = verTo;
	}

	@Override
	protected double[] horRange() {
		return timeRange(bounds(dataSets)[1]);
	}

	@Override
	protected double[] verRange() {
		return verScaleType == ScaleType.FIXED ? new double[] {verFrom, verTo} : niceRange(bounds(dataSets)[2], bounds(dataSets)[3]);
	}

	@Override
	protected String horLabel(double v) {
		return timeLabel(v);
	}
}
