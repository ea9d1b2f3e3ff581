/*
 * Builds an editor-time preview of a time color chart as an engine TimeColorChart with generated
 * time series. createShapeData creates a DataSet for each dataset expression, with time values as
 * x and values between 0 and colorMapMax as y. It caches these in dataValues until the point count
 * or the dataset count changes, and it collects one color per color condition. createShape reads
 * the time window, supplies a ColorMap that turns each value into one of those colors, and
 * constructs the engine chart from the lists. The property sets name the model changes that affect
 * the figure and keep the data-only ones apart.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.DataSet;
import com.xj.anylogic.engine.analysis.TimeColorChart;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Set;

/**
 * Time Color Chart: {@link TimeColorChart} visualization
 */
public class TimeColorChartFigure extends AbstractChartFigure {
	private static final Set dataPropertyNames = Utilities.createHashSet(new String[]{
			"Dataset Expression Added",
			"Dataset Expression Removed",
			"Colored Condition Expression Added",
			"Colored Condition Expression Removed",
			"Item Expression",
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
			"Time Window Expression Code",
			"Bars Relative Width",
			"Labels Horizontal Position",
			"Chart Area Grid Color",
			"Labels Text Color",
			"Label Format",
			"Custom Label Format"
	}); // helps to reveal what kind of property value was changed and make necessary updates of the shape

	static {
		relevantProperties.addAll(dataPropertyNames);
	}

	private TimeColorChart timeColorChart;
	private ArrayList<DataSet> dataSets;
	private ArrayList<Color> colors;
	private ArrayList<String> titles;

	private Color defaultColor;
	private double[] dataValues;

	/**
	 * colorMapMax is the upper end of generated values and the divisor used by the color map.
	 * timeWindow stays at 60 until a numeric time window expression is read.
	 */
	double colorMapMax = 100.0;
	double timeWindow = 60.0;

	/**
	 * Creates a new TimeColorChartFigure.
	 *
	 * @param model {@link TimeColorChart} model
	 */
	public TimeColorChartFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart model) {
		super(model);
	}

	@Override
	protected TimeColorChart getShape() {
		return timeColorChart;
	}

	@Override
	protected void createShapeData() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart chart =
				(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart) this.chart;
		// Each dataset gets two more points than there are color conditions, so 3 conditions give
		// 5 points, which need 2*5 = 10 values per dataset.
		final int POINTS_PER_DATASET = chart.getColorConditionExpressions().size() + 2;

		if (timeColorChart != null) {
			timeColorChart.removeAll();
		}
		// Adding a color condition changes the point count and so regenerates all coordinates, as
		// does adding a dataset.
		boolean createValues = (
				dataValues == null || dataValues.length != 2 * POINTS_PER_DATASET * chart.getDatasetExpressions().size());
		if (createValues) {
			dataValues = new double[2 * POINTS_PER_DATASET * chart.getDatasetExpressions().size()];
		}

		dataSets = new ArrayList<DataSet>(chart.getDatasetExpressions().size());
		titles = new ArrayList<String>();
		int datasetIndex = 0;
		for (ColoredExpression datasetExpression : chart.getDatasetExpressions()) {
			DataSet dataSet = new DataSet(POINTS_PER_DATASET);
			// Time restarts at 0 for each dataset.
			double time = 0.0;
			for (int i = 0; i < POINTS_PER_DATASET; i++) {
				if (createValues) {
					dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2] = time;
					dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2 + 1] =
							createDoubleValue(0.0, colorMapMax);

					// Each time step comes from createDoubleValue over 0 to 2*timeWindow/points;
					// with a window of 60 and 5 points, that range is 0 to 24.
					time += createDoubleValue(0.0, 2 * timeWindow / (POINTS_PER_DATASET));
				}
				dataSet.add(dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2],
						dataValues[datasetIndex * 2 * POINTS_PER_DATASET + i * 2 + 1]);
			}
			datasetIndex++;


			dataSets.add(dataSet);
			titles.add(datasetExpression.getTitle());

			if (timeColorChart != null) {
				timeColorChart.addDataSet(dataSet, datasetExpression.getTitle());
			}
		}

		// Colors are rebuilt in condition order on every pass. The color map reads this field each
		// time it is called, so it always sees the newest list.
		colors = new ArrayList<Color>(chart.getColorConditionExpressions().size());
		for (ColoredExpression colorExpression : chart.getColorConditionExpressions()) {
			colors.add(Utilities.createAWTColor(colorExpression.getColor()));
		}

		if (timeColorChart != null) {
			timeColorChart.update();
		}
	}

	@Override
	protected void createShape() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart chart =
				(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart) this.chart;
		try {
			// A time window that is not a plain number keeps the previous value.
			timeWindow = Double.valueOf(chart.getTimeWindowExpression());
		} catch (NumberFormatException e) {
		}
		TimeColorChart.ColorMap colorMap = new TimeColorChart.ColorMap() {
			public Color colorFromDouble(double data) {
				if (colors.size() > 0) {
					// The value is scaled to an index by truncation: with 3 colors and colorMapMax
					// 100, a value of 50 gives 1.5 and so picks the second color.
					return colors.get((int) (colors.size() * data / colorMapMax));
				} else {
					// With no color conditions, every value is drawn in black.
					return Color.black;
				}
			}
		};

		try {
			// The window moves with the data; the legend size is 0.0 when the legend is hidden.
			timeColorChart = new TimeColorChart(null,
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
					chart.isShowLegend() ? chart.getLegend().getSize() : 0.0,
					chart.getLegend().getPlace().getEngineObject(),
					timeWindow,
					Chart.WINDOW_MOVES_WITH_DATA,
					getDateFormatPattern(chart),
					chart.getBars().getRelativeWidth(),
					chart.getLabels().getHorLabelsPosition().getEngineObject(),
					Utilities.createAWTColor(chart.getChartArea().getGridColor()),
					Utilities.createAWTColor(chart.getLabels().getTextColor()),
					dataSets,
					titles,
					colorMap);
			// Date formatting is set up on the new chart before its first update.
			setupChartForDateFormatting(timeColorChart, chart);

			timeColorChart.update();
		} catch (Exception e) {
			// Construction errors are logged, and timeColorChart keeps its previous value.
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
