package com.xj.anylogic.engine.analysis;

import java.awt.Color;
import java.util.List;

/**
 * Replacement for the runtime library's plot, written for this project from its callers: data sets of
 * (x, y) points over a horizontal and a vertical scale, each fitted to the data or fixed.
 */
public class Plot extends Chart2DPlot {
	private final ScaleType horScaleType, verScaleType;
	private final double horFrom, horTo, verFrom, verTo;

	/**
	 * The owner and ispublic arguments are ignored in this stub, unlike the AnyLogic plot, which
	 * keeps its owner and public flag.
	 */
	public Plot(Object owner, boolean ispublic, double x, double y, double width, double height,
			Color backgroundColor, Color borderColor, double areaX, double areaY, double areaWidth, double areaHeight,
			Color areaBackgroundColor, Color areaBorderColor, Color legendTextColor, double legendSize,
			LegendPlace legendPlace, ScaleType horScaleType, double horFrom, double horTo, ScaleType verScaleType,
			double verFrom, double verTo, GridPosition horLabelsPosition, GridPosition verLabelsPosition,
			Color gridColor, Color labelsTextColor, List<DataSet> dataSets, List<String> titles,
			List<Appearance> appearances) {
		super(x, y, width, height, backgroundColor, borderColor, areaX, areaY, areaWidth, areaHeight,
				areaBackgroundColor, areaBorderColor, legendTextColor, legendSize, legendPlace, horLabelsPosition,
				verLabelsPosition, gridColor, labelsTextColor, dataSets, titles, appearances);
		this.horScaleType = horScaleType;
		this.horFrom = horFrom;
		this.horTo = horTo;
		this.verScaleType = verScaleType;
		this.verFrom = verFrom;
		this.verTo = verTo;
	}

	@Override
	protected double[] horRange() {
		return horScaleType == ScaleType.FIXED ? new double[] {horFrom, horTo} : niceRange(bounds(dataSets)[0], bounds(dataSets)[1]);
	}

	@Override
	protected double[] verRange() {
		return verScaleType == ScaleType.FIXED ? new double[] {verFrom, verTo} : niceRange(bounds(dataSets)[2], bounds(dataSets)[3]);
	}
}
