/*
 * Builds the editor-time preview of a stacked time chart: one sample series of four points for
 * each coloured dataset expression, shown in a TimeStackChart from the engine. createShapeData
 * fills the dataSets, colors and seriesTitles lists, and these are given to the constructor in
 * createShape. Later calls to createShapeData clear the existing chart and add the series again.
 * The sample coordinates are cached and regenerated only when the number of expressions changes.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.TimeStackChart;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TimeStackChartFigure extends AbstractChartFigure {
	private TimeStackChart timeStackChart;
	/**
	 * Parallel lists indexed by expression position; each entry at the same index belongs to one
	 * series.
	 */
	private ArrayList<DataSet> dataSets;
	private ArrayList<Color> colors;
	private ArrayList<String> seriesTitles;
	/**
	 * Flat x/y sample coordinates, 2 * 4 doubles per expression.
	 */
	private double dataPoints[];
	private static final int pointsPerDataSet = 4;
	
	/**
	 * Fallbacks used when the model's upper scale or time window expression does not parse as a
	 * number.
	 */
	double verticalScaleTo = 100;
	double timeWindow = 60;

	private static final Set dataRelevantProperties = 
		Utilities.createHashSet(new String[] {
			"Dataset Expression Added",
			"Dataset Expression Removed",
			"Item Expression",
			"Item Color",
			"Item Title"});
	
	private static final Set relevantProperties;

	static {
		relevantProperties = Utilities.createHashSet(new String[] {
			"x",
			"y",
			"Width",
			"Height",
			"Abstract Chart Background Color",
			"Abstract Chart Border Color",
			"Chart Area X Offset",
			"Chart Area Y Offset",
			"Chart Area Width",
			"Chart Area Height",
			"Chart Area Background Color",
			"Chart Area Border Color",
			"Legend Text Color",
			"Legend Size",
			"Legend Place",
			"Show Legend",
			"Time Window Expression Code",
			"Chart Vertical Scale Type",
			"Chart Vertical Scale To Code",
			"Labels Horizontal Position",
			"Labels Vertical Position",
			"Chart Area Grid Color",
			"Labels Text Color",
			"Label Format",		
			"Custom Label Format"});
		// Series item changes are also reported as relevant to the figure as a whole.
		relevantProperties.addAll(dataRelevantProperties);
	}

	public TimeStackChartFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart chart) {
		super(chart);
	}
	
	protected TimeStackChart getShape() {
		return timeStackChart;
	}
	
	protected void createShapeData() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart chart = 
			(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart) this.chart;
		
		// The old series are removed so that the rebuild does not stack new layers on top of them.
		if (timeStackChart != null) {
			timeStackChart.removeAll();
		}
		
		// Reusing the array when its size still fits keeps the preview stable while other
		// properties are edited.
		boolean needInitData = !(dataPoints != null && 
				dataPoints.length == 2 *  pointsPerDataSet * chart.getDatasetExpressions().size());
		if (needInitData) {
			dataPoints = new double[2 *  pointsPerDataSet * chart.getDatasetExpressions().size()];
		}
		
		dataSets = new ArrayList<DataSet>();
		colors = new ArrayList<Color>();
		seriesTitles = new ArrayList<String>();
		
		int index = 0;
		for (ColoredExpression expr : (List<ColoredExpression>) (List) chart.getDatasetExpressions()) {			
			DataSet dataSet = new DataSet(pointsPerDataSet);
			
			// Reset for each series, so every series starts at x = 0.
			double abscissa = 0;
			for (int i = 0; i < pointsPerDataSet; ++i, ++index) {
				if (needInitData) {
					dataPoints[index * 2] = abscissa;
					// Each layer's height is bounded by 2 * verticalScaleTo / n. With a top of 100
					// and 4 series the bound is 50, which keeps the stacked total near the scale.
					// With no expressions the loop never runs, so no division by zero happens.
					dataPoints[index * 2 + 1] = createDoubleValue(0, 2 * verticalScaleTo / chart.getDatasetExpressions().size());
					// The x value grows by a step bounded by 2 * timeWindow / 4, which is 30 for a
					// 60 window, so points stay in increasing time order.
					abscissa += createDoubleValue(0, 2 * timeWindow / pointsPerDataSet);
				}
				dataSet.add(dataPoints[index * 2], dataPoints[index * 2 + 1]);		
			}
						
			dataSets.add(dataSet);
			colors.add(Utilities.createAWTColor(expr.getColor()));
			seriesTitles.add(expr.getTitle());
			
				
			// Before createShape has run there is no chart yet, and the constructor receives the
			// filled lists instead.
			if (timeStackChart != null) {
				timeStackChart.addDataSet(dataSet, expr.getTitle(), Utilities.createAWTColor(expr.getColor()));
			}				
		}
		
		if (timeStackChart != null) {
			timeStackChart.update();
		}		
		
	}

	protected void createShape() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart chart = 
			(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart) this.chart;		
		
		try {
			// A non-numeric expression leaves the previous or default value unchanged.
			verticalScaleTo = Double.valueOf(chart.getVerScaleToExpression());
		}catch(NumberFormatException ex) {
		}
		
		try {
			timeWindow = Double.valueOf(chart.getTimeWindowExpression());
		}catch(NumberFormatException ex) {
		}		
			
		try {
			// Only an upper vertical bound is passed here, unlike the time plot, which also takes
			// a lower bound.
			timeStackChart = new TimeStackChart(
				null, true,
				0, 0,
				chart.getWidth(), chart.getHeight(),
				Utilities.createAWTColor(chart.getBackgroundColor()), Utilities.createAWTColor(chart.getBorderColor()),
				chart.getChartArea().getXOffset(), chart.getChartArea().getYOffset(),
				chart.getChartArea().getWidth(), chart.getChartArea().getHeight(),
				Utilities.createAWTColor(chart.getChartArea().getBackgroundColor()), Utilities
						.createAWTColor(chart.getChartArea().getBorderColor()),
				Utilities.createAWTColor(chart.getLegend().getTextColor()),				
				chart.isShowLegend() ? chart.getLegend().getSize() : 0,
				chart.getLegend().getPlace().getEngineObject(),
				
				timeWindow, Chart.WINDOW_MOVES_WITH_DATA, getDateFormatPattern(chart),
				
				chart.getVerScaleType().getEngineObject(),
				verticalScaleTo,
				
				chart.getLabels().getHorLabelsPosition().getEngineObject(),
				chart.getLabels().getVerLabelsPosition().getEngineObject(),
				
				Utilities.createAWTColor(chart.getChartArea().getGridColor()),
				Utilities.createAWTColor(chart.getLabels().getTextColor()),
				
				dataSets,
				seriesTitles,
				colors);
			
			setupChartForDateFormatting(timeStackChart, chart);
			
			timeStackChart.update();
		} catch (Exception ex) {
			// Any failure while building is logged, and timeStackChart then keeps its earlier
			// value.
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), ex);
		}
	}
	
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	protected Set getDataRelevantProperties() {
		return dataRelevantProperties;
	}	

}
