/*
 * Previews a bar chart in the editor using an engine BarChart built from the model's settings and
 * filled with random bar values. createShape() reads the scale and builds the engine chart from
 * the current item lists. createShapeData() rebuilds those lists and, once the engine chart
 * exists, replaces its items. Item changes mark only the data dirty, while the other listed
 * properties rebuild the whole chart.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.BarChart;
import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.DataItem;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.DirectionEnum;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BarChartFigure extends AbstractChartFigure {

	private static final Set dataItemProperties = Utilities.createHashSet(new String[]{
		"Ordinary Chart Data Item Added",
		"Ordinary Chart Data Item Removed",
		"Item Title",
		"Item Color",
		"Item Expression"});

	/**
	 * "x" and "y" never set a flag, because propertyChange() filters them out first.
	 */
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
		"Show Legend",
		"Legend Place",
		"Bars Direction",
		"Chart Scale Type",
		"Chart Scale From Code",
		"Chart Scale To Code",
		"Bars Relative Width",
		"Bars Direction",
		"Labels Horizontal Position",
		"Labels Vertical Position",
		"Chart Area Grid Color",
		"Labels Text Color"
	});

	// Static constructor.
	static {
		// The item names are included here too, but propertyChange() matches them against the data
		// set first, so they only refresh data.
		relevantProperties.addAll(dataItemProperties);
	}

	private BarChart barChart;

	/**
	 * Shape data.
	 */
	private ArrayList<DataItem> dataItems;
	private ArrayList<String> titles;
	private ArrayList<java.awt.Color> colors;
	private double[] values;
	private double scaleFrom = 0;
	private double scaleTo = 100;

	public BarChartFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart chart) {
		super(chart);
	}

	protected BarChart getShape() {
		return barChart;
	}

	protected void createShapeData() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart ordChart = (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart) chart;

		// Existing items are cleared so the loop below can re-add one per model item.
		if (barChart != null) {
			barChart.removeAll();
		}

		// Values are kept while the item count stays the same, so retitling or recolouring an item
		// keeps bar heights. Adding or removing an item gives every bar a new random value between
		// scaleFrom and scaleTo.
		boolean newValues = values == null || values.length != ordChart.getDataItems().size();
		if (newValues) {
			values = new double[ordChart.getDataItems().size()];
		}

		dataItems = new ArrayList<DataItem>(ordChart.getDataItems().size());
		titles = new ArrayList<String>(ordChart.getDataItems().size());
		colors = new ArrayList<java.awt.Color>(ordChart.getDataItems().size());

		int i = 0;
		for (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem engItem : (List<com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem>) (List)
			ordChart.getDataItems()) {
			if (newValues) {
				values[i] = createDoubleValue(scaleFrom, scaleTo);
			}

			DataItem dataItem = new DataItem();
			dataItem.setValue(values[i++]);
			dataItems.add(dataItem);
			titles.add(engItem.getTitle());
			colors.add(Utilities.createAWTColor(engItem.getColor()));

			if (barChart != null) {
				barChart.addDataItem(dataItem, engItem.getTitle(), Utilities.createAWTColor(engItem.getColor()));
			}
		}

		if (barChart != null) {
			barChart.update();
		}
	}

	protected void createShape() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart ordBarChart = (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart)chart;

		// Scale bounds are used only when the expressions parse as plain numbers. Otherwise from
		// falls back to 0 and to falls back to from + 100, so from "10" with a non-numeric to
		// gives 10..110.
		scaleFrom = 0;
		try{
			scaleFrom = Double.valueOf(ordBarChart.getScaleFromExpression());
		}
		catch(NumberFormatException e){}

		scaleTo = scaleFrom + 100;
		try{
			scaleTo = Double.valueOf(ordBarChart.getScaleToExpression());
		}
		catch(NumberFormatException e){}

		// Vertical label settings are used for up or down bars, horizontal ones otherwise.
		Chart.GridPosition vLabelsType = ordBarChart.getBars().getDirection() == DirectionEnum.UP || ordBarChart.getBars().getDirection() == DirectionEnum.DOWN
			? ordBarChart.getLabels().getVerLabelsPosition().getEngineObject() : ordBarChart.getLabels().getHorLabelsPosition().getEngineObject();

		try {
			// The chart is placed at 0,0 because paintFigure() translates to the bounds, and a
			// hidden legend gets size 0. On the first paint the item lists are still null here,
			// since createShape() runs before createShapeData().
			barChart = new BarChart(
				null,
				true,
				0,
				0,
				ordBarChart.getWidth(),
				ordBarChart.getHeight(),
				Utilities.createAWTColor(ordBarChart.getBackgroundColor()),
				Utilities.createAWTColor(ordBarChart.getBorderColor()),
				ordBarChart.getChartArea().getXOffset(),
				ordBarChart.getChartArea().getYOffset(),
				ordBarChart.getChartArea().getWidth(),
				ordBarChart.getChartArea().getHeight(),
				Utilities.createAWTColor(ordBarChart.getChartArea().getBackgroundColor()),
				Utilities.createAWTColor(ordBarChart.getChartArea().getBorderColor()),
				Utilities.createAWTColor(ordBarChart.getLegend().getTextColor()),
				ordBarChart.isShowLegend() ? ordBarChart.getLegend().getSize() : 0,
				ordBarChart.getLegend().getPlace().getEngineObject(),
				ordBarChart.getBars().getDirection().getEngineObject(),
				ordBarChart.getScaleType().getEngineObject(),
				scaleFrom,
				scaleTo,
				ordBarChart.getBars().getRelativeWidth(),
				vLabelsType,
				Utilities.createAWTColor(ordBarChart.getChartArea().getGridColor()),
				Utilities.createAWTColor(ordBarChart.getLabels().getTextColor()),
				dataItems,
				titles,
				colors);

			barChart.update();
		} catch (Exception e) {
			// If construction fails, barChart keeps its earlier value, which is null before the
			// first success; a null chart is not painted.
			ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
		}
	}

	public Set getRelevantProperties() {
		return relevantProperties;
	}
	
	protected Set getDataRelevantProperties() {
		return dataItemProperties;
	}
}
