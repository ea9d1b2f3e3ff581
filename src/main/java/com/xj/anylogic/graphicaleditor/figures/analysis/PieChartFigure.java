/*
 * Renders an editor preview of a pie chart by building an engine PieChart from the chart model,
 * with one placeholder slice value per data item. createShapeData makes a DataItem, title and
 * color for each model data item, drawing cached values from the 0 to 100 range. createShape
 * passes these three lists to a new engine chart. Once the chart exists, createShapeData clears it
 * and re-adds every item, and values are regenerated only when the item count changes.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.DataItem;
import com.xj.anylogic.engine.analysis.PieChart;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PieChartFigure extends AbstractChartFigure {

    /**
     * Item add and remove events and per-item title, color and expression attributes; the static
     * block merges them into relevantProperties.
     */
    private static final Set dataRelevantProperties = Utilities.createHashSet(new String[] {
            "Ordinary Chart Data Item Added",     // events
            "Ordinary Chart Data Item Removed",
            "Item Title",           // attributes
            "Item Color",
            "Item Expression"
    });

    private static final Set relevantProperties = Utilities.createHashSet(new String[] {
            "x",             // common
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
            "Show Legend"
    });
    
    static {
        relevantProperties.addAll(dataRelevantProperties);
    }
    
    /**
     * Engine chart set by createShape; while it is null createShapeData only fills the lists
     * below, which createShape then passes to the constructor in matching order.
     */
    PieChart pieChart;
    ArrayList<DataItem> dataItems;
    ArrayList<Color> colors;
    ArrayList<String> titles;
    /**
     * One cached slice value per data item, reused across rebuilds while the item count stays the
     * same.
     */
    private double[] values;
    
    /**
     * Bounds handed to createDoubleValue for each new slice value.
     */
    double rangeMin = 0.0;
    double rangeMax = 100.0;
    
    public PieChartFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart pieChartModel) {
        super(pieChartModel);
    }

    @Override
    protected PieChart getShape() {
        return pieChart;
    }

    @Override
    protected void createShapeData() {
        com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart pieChartModel =
                (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart)chart;
        
        if (pieChart != null) {
            pieChart.removeAll();
        }
        boolean valuesNew = false;
        // A change in item count, say from 3 to 4 items, reallocates the array and regenerates all
        // four values; otherwise the earlier values are replayed.
        if (values == null || values.length != pieChartModel.getDataItems().size()) {
            valuesNew = true;
            values = new double[pieChartModel.getDataItems().size()];
        }
        dataItems = new ArrayList<>(pieChartModel.getDataItems().size());
        titles = new ArrayList<>(pieChartModel.getDataItems().size());
        colors = new ArrayList<>(pieChartModel.getDataItems().size());
        int n = 0;
        for (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem dataItem : (List<com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.DataItem>) (List) pieChartModel.getDataItems()) {
            if (valuesNew) {
                values[n] = createDoubleValue(rangeMin, rangeMax);
            }
            DataItem d = new DataItem();
            // n advances after each read, keeping values[n] aligned with the model item order.
            d.setValue(values[n++]);
            dataItems.add(d);
            titles.add(dataItem.getTitle());
            colors.add(Utilities.createAWTColor(dataItem.getColor()));
            // Items are also added directly to a live chart, since the lists only seed a newly
            // built one.
            if (pieChart != null) {
                pieChart.addDataItem(d, dataItem.getTitle(), Utilities.createAWTColor(dataItem.getColor()));
            }
        }
        
        if (pieChart != null) {
            pieChart.update();
        }
    }

    @Override
    protected void createShape() {
        com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart pieChartModel =
                (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart)chart;

        try {
            // Passes model size, colors, chart area, legend settings and the latest lists to the
            // engine constructor; a hidden legend is given size 0.0.
            pieChart = new PieChart(null,
                    true,
                    0.0,
                    0.0,
                    pieChartModel.getWidth(),
                    pieChartModel.getHeight(),
                    Utilities.createAWTColor(pieChartModel.getBackgroundColor()),
                    Utilities.createAWTColor(pieChartModel.getBorderColor()),
                    pieChartModel.getChartArea().getXOffset(),
                    pieChartModel.getChartArea().getYOffset(),
                    pieChartModel.getChartArea().getWidth(),
                    pieChartModel.getChartArea().getHeight(),
                    Utilities.createAWTColor(pieChartModel.getChartArea().getBackgroundColor()) ,
                    Utilities.createAWTColor(pieChartModel.getChartArea().getBorderColor()),
                    Utilities.createAWTColor(pieChartModel.getLegend().getTextColor()),
                    pieChartModel.isShowLegend() ? pieChartModel.getLegend().getSize() : 0.0,
                    pieChartModel.getLegend().getPlace().getEngineObject(),
                    dataItems,
                    titles,
                    colors);
            pieChart.update();
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving pieChart unchanged, which is null if it
            // was never built.
            ErrorHandlingUtils.log(AnyLogicGraphicalEditorPlugin.getDefault(), e);
        }
    }

    @Override
    public Set getRelevantProperties() {
        return relevantProperties;
    }

    @Override
    protected Set getDataRelevantProperties() {
        return dataRelevantProperties;
    }
}
