/*
 * Builds the editor-time preview of a time plot: one sample series of four points for each dataset
 * expression of the model chart, plus a TimePlot from the engine that shows them with the chart's
 * colours, layout, legend and scales. createShape reads the numeric vertical scale and time window
 * from the model and passes the dataSets, seriesTitles and appearances lists to the TimePlot
 * constructor. Those lists must already be filled by createShapeData, which rebuilds them from the
 * expressions and, once the plot exists, clears it and adds them again. The sample coordinates are
 * kept between rebuilds, so the preview changes shape only when the expression count changes.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.Chart2DPlot;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.TimePlot;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PlotExpression;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TimePlotFigure extends AbstractChartFigure {
	private TimePlot timePlot;
	/**
	 * Parallel lists, one entry per dataset expression in model order; the same position in each
	 * list describes the same series.
	 */
	private ArrayList<DataSet> dataSets;
	private ArrayList<Chart2DPlot.Appearance> appearances;
	private ArrayList<String> seriesTitles;
	/**
	 * Flat sample coordinates, two doubles per point (x then y) and pointsPerDataSet points per
	 * series, so three expressions take 2 * 4 * 3 = 24 entries.
	 */
	private double dataPoints[];
	private static final int pointsPerDataSet = 4;
	
	/**
	 * Fallback scale and window, used when the model's expression text is not a plain number.
	 */
	double verticalScaleFrom = 0;
	double verticalScaleTo = 100;
	double timeWindow = 60;
	
	private static final Set relevantProperties;	
	private static final Set dataRelevantProperties = 
		Utilities.createHashSet(new String[] {
			"Abstract Plot Data Item Added",
			"Abstract Plot Data Item Removed",
			"Draw Line",
			"Item Expression",
			"Interpolation",
			"Item Line Width",
			"Item Point Style",
			"Item Color",
			"Item Title"});

	static {
		// Adding dataRelevantProperties means a change to a series item also counts as a relevant
		// change to the figure.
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
			"Chart Vertical Scale From Code",
			"Chart Vertical Scale To Code",
			"Labels Horizontal Position",
			"Labels Vertical Position",
			"Chart Area Grid Color",
			"Labels Text Color",
			"Label Format",		
			"Custom Label Format"});
		relevantProperties.addAll(dataRelevantProperties);
		relevantProperties.add("Draw Line");
		relevantProperties.add("Interpolation");
	}

	public TimePlotFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot chart) {
		super(chart);
	}
	
	protected TimePlot getShape() {
		return timePlot;
	}
	
	protected void createShapeData() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot chart = 
			(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot) this.chart;
		
		// Clearing the existing plot first stops the series added below from being appended to the
		// old ones.
		if (timePlot != null) {
			timePlot.removeAll();
		}
		
		// Samples are regenerated only when the array is missing or its length no longer matches
		// the expression count; otherwise editing a colour or title keeps the same points.
		boolean needInitData = !(dataPoints != null && 
				dataPoints.length == 2 *  pointsPerDataSet * chart.getDatasetExpressions().size());
		if (needInitData) {
			dataPoints = new double[2 *  pointsPerDataSet * chart.getDatasetExpressions().size()];
		}
		
		dataSets = new ArrayList<DataSet>();
		appearances = new ArrayList<Chart2DPlot.Appearance>();
		seriesTitles = new ArrayList<String>();
		
		// Runs across all series, so point index maps to entries index * 2 and index * 2 + 1 in
		// dataPoints.
		int index = 0;
		for (PlotExpression expr : (List<PlotExpression>) (List) chart.getDatasetExpressions()) {			
			DataSet dataSet = new DataSet(pointsPerDataSet);
			
			for (int i = 0; i < pointsPerDataSet; ++i, ++index) {
				if (needInitData) {
					// The random part, within 0 to timeWindow / 4, is shifted by timeWindow * i /
					// 4, which for a 60 window gives the bases 0, 15, 30 and 45, so the x values
					// step forward through the window.
					double abscissa = createDoubleValue(0, timeWindow / pointsPerDataSet) +
									timeWindow * i / pointsPerDataSet;
					dataPoints[index * 2] = abscissa;
					
					dataPoints[index * 2 + 1] = createDoubleValue(verticalScaleFrom, verticalScaleTo);
				}
				dataSet.add(dataPoints[index * 2], dataPoints[index * 2 + 1]);			
			}
			
			Chart2DPlot.Appearance appearance = new Chart2DPlot.Appearance(
					Utilities.createAWTColor(expr.getColor()),
				chart.isDrawLine(),
				chart.getInterpolation().getEngineObject(),
				expr.getLineWidth(),
				expr.getPointStyle().getEngineObject());
			
			dataSets.add(dataSet);
			seriesTitles.add(expr.getTitle());
			appearances.add(appearance);
			
			// On the first build the plot does not exist yet, and the constructor in createShape
			// picks up the lists instead.
			if (timePlot != null) {
				timePlot.addDataSet(dataSet, expr.getTitle(),
						Utilities.createAWTColor(expr.getColor()),
						chart.isDrawLine(),
						chart.getInterpolation().getEngineObject(),
						expr.getLineWidth(),
						expr.getPointStyle().getEngineObject());
			}
			
		}
		
		if (timePlot != null) {
			timePlot.update();
		}		
		
	}

	protected void createShape() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot chart = 
			(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot) this.chart;		
		
		try {
			// A non-numeric expression leaves the previous value in place.
			verticalScaleFrom = Double.valueOf(chart.getVerScaleFromExpression());
		}catch(NumberFormatException ex) {
		}
		// Set before parsing the upper bound so that a non-numeric upper bound follows the lower
		// one: a lower bound of 20 gives 120.
		verticalScaleTo = verticalScaleFrom + 100;
		try {
			verticalScaleTo = Double.valueOf(chart.getVerScaleToExpression());
		}catch(NumberFormatException ex) {
		}
		
		try {
			timeWindow = Double.valueOf(chart.getTimeWindowExpression());
		}catch(NumberFormatException ex) {
		}		
			
		try {
			// A legend size of 0 hides the legend when the chart turns it off.
			timePlot = new TimePlot(null, true,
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
				verticalScaleFrom, verticalScaleTo,
				
				chart.getLabels().getHorLabelsPosition().getEngineObject(),
				chart.getLabels().getVerLabelsPosition().getEngineObject(),
				
				Utilities.createAWTColor(chart.getChartArea().getGridColor()),
				Utilities.createAWTColor(chart.getLabels().getTextColor()),
				
				dataSets,
				seriesTitles,
				appearances);
			
			setupChartForDateFormatting(timePlot, chart);
			
			timePlot.update();
		} catch (Exception ex) {
			// If construction fails, the error is logged and timePlot keeps whatever value it held
			// before.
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
