/*
 * Builds an editor-time preview of a stack chart as an engine StackChart whose items carry
 * generated values. createShapeData turns each data item expression into an engine DataItem with
 * its title and color, and refills an existing engine chart in place. It caches one value per item
 * in itemValues until the item count changes. createShape reads the scale end and the label
 * placement from the model and constructs the engine chart from those lists. The property sets
 * name the model changes that affect the figure and keep the data-only ones apart.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Chart;
import com.xj.anylogic.engine.analysis.DataItem;
import com.xj.anylogic.engine.analysis.StackChart;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.DirectionEnum;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Set;

/**
 * Stack Chart: {@link StackChart} visualization
 */
public class StackChartFigure extends AbstractChartFigure {
	private static final Set dataPropertyNames = Utilities.createHashSet(new String[] {
			"Ordinary Chart Data Item Added",
			"Ordinary Chart Data Item Removed",
			"Item Title",
			"Item Color",
			"Item Expression"
	});
	/**
	 * Property changes that affect layout or appearance. The static block merges the data-item
	 * names into this set, and a repeated entry collapses to one.
	 */
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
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
			"Bars Direction",
			"Chart Scale Type",
			"Chart Scale To Code",
			"Bars Relative Width",
			"Bars Direction",
			"Labels Horizontal Position",
			"Labels Vertical Position",
			"Chart Area Grid Color",
			"Labels Text Color"
	}); // helps to reveal what kind of property value was changed and make necessary updates of the shape

	static {
		relevantProperties.addAll(dataPropertyNames);
	}

	StackChart stackChart;
	ArrayList<DataItem> dataItems;
	ArrayList<String> titles;
	ArrayList<Color> colors;

	/**
	 * One cached value per data item, in model order, kept across rebuilds while the item count is
	 * unchanged.
	 */
	private double[] itemValues;

	/**
	 * The scale always starts at 0; these bounds also set the range for newly generated item
	 * values.
	 */
	double scaleFrom = 0.0;
	double scaleTo = 100.0;

	/**
	 * Creates a new StackChartFigure.
	 *
	 * @param model {@link StackChart} model
	 */
	public StackChartFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart model) {
		super(model);
	}

	@Override
	protected StackChart getShape() {
		return stackChart;
	}

	@Override
	protected void createShapeData() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart chart =
				(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart) this.chart;
		if (stackChart != null) {
			stackChart.removeAll();
		}
		// Values are regenerated when the item count changes, for example from 2 items to 3, and
		// otherwise reused, so the preview does not shift on unrelated edits.
		boolean createValues = (itemValues == null || itemValues.length != chart.getDataItems().size());
		if (createValues) {
			itemValues = new double[chart.getDataItems().size()];
		}

		dataItems = new ArrayList<DataItem>(chart.getDataItems().size());
		titles = new ArrayList<String>(chart.getDataItems().size());
		colors = new ArrayList<Color>(chart.getDataItems().size());
		int dataIndex = 0;
		for (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem dataItemExpression :
				chart.getDataItems()) {
			if (createValues) {
				itemValues[dataIndex] = createDoubleValue(scaleFrom, scaleTo);
			}
			DataItem dataItem = new DataItem();
			// dataIndex advances here, which keeps itemValues aligned with the order of
			// chart.getDataItems().
			dataItem.setValue(itemValues[dataIndex++]);
			dataItems.add(dataItem);
			titles.add(dataItemExpression.getTitle());
			colors.add(Utilities.createAWTColor(dataItemExpression.getColor()));

			// Only an engine chart that is already built is refilled; on the first pass only the
			// lists are prepared, for the constructor.
			if (stackChart != null) {
				this.stackChart.addDataItem(dataItem,
						dataItemExpression.getTitle(),
						Utilities.createAWTColor(dataItemExpression.getColor()));
			}
		}

		if (stackChart != null) {
			stackChart.update();
		}
	}

	@Override
	protected void createShape() {
		com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart chart =
				(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart) this.chart;

		// scaleFrom is reset to 0 on every build. Only the upper end comes from the model, and it
		// falls back to 100 when the expression is not a plain number.
		scaleFrom = 0.0;
		scaleTo = scaleFrom + 100;
		try {
			scaleTo = Double.valueOf(chart.getScaleToExpression());
		} catch (NumberFormatException e) {
		}

		Chart.GridPosition gridPosition ;
		// With vertical bars (UP or DOWN) the grid follows the vertical label position; any other
		// direction uses the horizontal one.
		if (chart.getBars().getDirection() == DirectionEnum.UP||chart.getBars().getDirection() == DirectionEnum.DOWN) {
			gridPosition = chart.getLabels().getVerLabelsPosition().getEngineObject();
		}
		else{
			gridPosition = chart.getLabels().getHorLabelsPosition().getEngineObject();			
		}
		try {
			// Takes only the upper scale value; the legend size is 0 when the legend is hidden.
			stackChart = new StackChart(null,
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
					chart.getBars().getDirection().getEngineObject(),
					chart.getScaleType().getEngineObject(),
					scaleTo,
					chart.getBars().getRelativeWidth(),
					gridPosition,
					Utilities.createAWTColor(chart.getChartArea().getGridColor()),
					Utilities.createAWTColor(chart.getLabels().getTextColor()),
					dataItems, titles, colors);

			stackChart.update();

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
