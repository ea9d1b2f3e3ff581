/*
 * Builds an editor-time preview of an XY plot as an engine Plot filled with generated points.
 * createShapeData builds a four-point DataSet for each dataset expression, along with its
 * Appearance and title, and refills an existing engine Plot in place. createShape parses the scale
 * bounds and constructs the engine Plot from the lists that createShapeData built. Point
 * coordinates are cached in dataValues and kept until the number of dataset expressions changes,
 * so the preview stays steady across unrelated edits. The two property sets name the model changes
 * that affect the figure and keep the data-only ones apart.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Chart2DPlot;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.Plot;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PlotExpression;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * XY Plot: {@link Plot} visualization
 */
public class PlotFigure extends AbstractChartFigure {
	/**
	 * Names of property changes that touch only the datasets; the static block below merges them
	 * into relevantProperties, so each one is also in that set.
	 */
	private static final Set dataPropertyNames = Utilities.createHashSet(new String[]{
			"Abstract Plot Data Item Added",
			"Abstract Plot Data Item Removed",
			"Draw Line",
			"Item Expression",
			"Interpolation",
			"Item Line Width",
			"Item Point Style",
			"Item Color",
			"Item Title"
	});

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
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
			"Chart Horizontal Scale Type",
			"Chart Horizontal Scale From Code",
			"Chart Horizontal Scale To Code",
			"Chart Vertical Scale Type",
			"Chart Vertical Scale From Code",
			"Chart Vertical Scale To Code",
			"Labels Horizontal Position",
			"Labels Vertical Position",
			"Chart Area Grid Color",
			"Labels Text Color",
			"Draw Line",
			"Interpolation"
	}); // helps to reveal what kind of property value was changed and make necessary updates of the shape

	static {
		// Runs once at class load. After it, getRelevantProperties covers both layout and data
		// changes, while getDataRelevantProperties still returns only the data subset.
		relevantProperties.addAll(dataPropertyNames);
	}

	private Plot plot;
	private ArrayList<DataSet> dataSets;
	private ArrayList<Chart2DPlot.Appearance> appearances;
	private ArrayList<String> titles;
	/**
	 * Flat cache of point coordinates. For dataset d and point i, x is at d*8 + i*2 and y follows
	 * it, so dataset 1, point 2 uses indices 12 and 13.
	 */
	private double[] dataValues;

	private static final int POINTS_PER_DATASET = 4;
	/**
	 * Scale bounds start at 0 to 100 until createShape reads the model; they serve both as the
	 * engine scale and as the range for newly generated points.
	 */
	double horScaleFrom = 0.0;
	double horScaleTo = 100.0;
	double verScaleFrom = 0.0;
	double verScaleTo = 100.0;

	/**
	 * Creates a new PlotFigure.
	 *
	 * @param model {@link Plot} model
	 */
	public PlotFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot model) {
		super(model);
	}

	@Override
	protected Plot getShape() {
		return plot;
	}

	@Override
	protected void createShapeData() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot chart =
				(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot) this.chart;
		// On a rebuild the existing engine Plot is emptied and refilled below rather than
		// recreated.
		if (plot != null) {
			plot.removeAll();
		}
		// New coordinates are made only on first use or when the dataset count changes; with 3
		// expressions the array must hold 2*4*3 = 24 values.
		boolean createValues = (
				dataValues == null || dataValues.length != 2 * POINTS_PER_DATASET * chart.getDatasetExpressions().size());
		if (createValues) {
			dataValues = new double[2 * POINTS_PER_DATASET * chart.getDatasetExpressions().size()];
		}

		dataSets = new ArrayList<DataSet>();
		appearances = new ArrayList<Chart2DPlot.Appearance>();
		titles = new ArrayList<String>();
		int datasetIndex = 0;
		for (PlotExpression datasetExpression : chart.getDatasetExpressions()) {
			DataSet dataSet = new DataSet(POINTS_PER_DATASET);
			for (int i = 0; i < POINTS_PER_DATASET; i++) {
				if (createValues) {
					dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2] =
							createDoubleValue(horScaleFrom, horScaleTo);
					dataValues[datasetIndex * 2 * POINTS_PER_DATASET +
							i * 2 + 1] = createDoubleValue(verScaleFrom, verScaleTo);
				}
				dataSet.add(dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2],
						dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2 + 1]);
			}
			datasetIndex++;
			Chart2DPlot.Appearance appearance = new Chart2DPlot.Appearance(
					Utilities.createAWTColor(datasetExpression.getColor()),
					chart.isDrawLine(),
					chart.getInterpolation().getEngineObject(),
					datasetExpression.getLineWidth(),
					datasetExpression.getPointStyle().getEngineObject());

			dataSets.add(dataSet);
			appearances.add(appearance);
			titles.add(datasetExpression.getTitle());

			// Before createShape has run there is no engine Plot, so only the lists are filled,
			// and they are later handed to its constructor.
			if (plot != null) {
				plot.addDataSet(dataSet,
						datasetExpression.getTitle(),
						Utilities.createAWTColor(datasetExpression.getColor()),
						chart.isDrawLine(),
						chart.getInterpolation().getEngineObject(),
						datasetExpression.getLineWidth(),
						datasetExpression.getPointStyle().getEngineObject());
			}
		}

		// Redraws once, after every dataset has been re-added.
		if (plot != null) {
			plot.update();
		}
	}

	@Override
	protected void createShape() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot chart =
				(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot) this.chart;
		// parse scales values from expressions
		try {
			// A from value that is not a plain number leaves the previous one in place. A to value
			// that fails falls back to from + 100, so from "10" and an unparsable to give a range
			// of 10 to 110.
			verScaleFrom = Double.valueOf(chart.getVerScaleFromExpression());
		} catch (NumberFormatException e) {
		}
		verScaleTo = verScaleFrom + 100;
		try {
			verScaleTo = Double.valueOf(chart.getVerScaleToExpression());
		} catch (NumberFormatException e) {
		}
		try {
			horScaleFrom = Double.valueOf(chart.getHorScaleFromExpression());
		} catch (NumberFormatException e) {
		}
		horScaleTo = horScaleFrom + 100;
		try {
			horScaleTo = Double.valueOf(chart.getHorScaleToExpression());
		} catch (NumberFormatException e) {
		}
		try {
			// Built from the lists filled by createShapeData, so those need to be current; the
			// legend gets size 0 when it is hidden.
			plot = new Plot(null,
					true,
					0,
					0,
					chart.getWidth(),
					chart.getHeight(),
					Utilities.createAWTColor(chart.getBackgroundColor()),
					Utilities.createAWTColor(chart.getBorderColor()),
					chart.getChartArea().getXOffset(),
					chart.getChartArea().getYOffset(),
					chart.getChartArea().getWidth(),
					chart.getChartArea().getHeight(),
					Utilities.createAWTColor(chart.getChartArea().getBackgroundColor()),
					Utilities.createAWTColor(chart.getChartArea().getBorderColor()),
					Utilities.createAWTColor(chart.getLegend().getTextColor()),
					chart.isShowLegend() ? chart.getLegend().getSize() : 0,
					chart.getLegend().getPlace().getEngineObject(),
					chart.getHorScaleType().getEngineObject(),
					horScaleFrom,
					horScaleTo,
					chart.getVerScaleType().getEngineObject(),
					verScaleFrom,
					verScaleTo,
					chart.getLabels().getHorLabelsPosition().getEngineObject(),
					chart.getLabels().getVerLabelsPosition().getEngineObject(),
					Utilities.createAWTColor(chart.getChartArea().getGridColor()),
					Utilities.createAWTColor(chart.getLabels().getTextColor()),
					dataSets,
					titles,
					appearances);

			plot.update();

		} catch (Exception e) {
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
		}
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected Set getDataRelevantProperties() {
		return dataPropertyNames;
	}
}
