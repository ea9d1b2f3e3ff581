/*
 * Renders an editor preview of a one-dimensional histogram chart by translating the chart model
 * into an engine Histogram holding placeholder samples. createShapeData matches each histogram
 * expression to a histogram data element in the nearest non-Group ancestor. It picks smart data
 * when that element autodetects its range and simple data otherwise, and fills each series with
 * 100 cached sample values. createShape passes the resulting data, appearance and title lists to a
 * new engine chart, and once that chart exists createShapeData clears it and re-adds each series
 * directly. Samples persist across rebuilds and are regenerated only when the series count
 * changes.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Histogram;
import com.xj.anylogic.engine.analysis.HistogramData;
import com.xj.anylogic.engine.analysis.HistogramSimpleData;
import com.xj.anylogic.engine.analysis.HistogramSmartData;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.HistogramExpression;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HistogramFigure extends AbstractChartFigure {

    /**
     * Per-series property names, from expression add and remove to item colors, line width and
     * title; the static block also merges them into relevantProperties.
     */
    private static final Set dataRelevantProperties = Utilities.createHashSet(new String[] {
            "Histogram Data Expression Added",
            "Histogram Data Expression Removed",
            "Item Color High Percent",
            "Item Color Low Percent",
            "Item Color Mean",
            "Item Color CDF",
            "Item Color PDF",
            "Item Line Width",
            "Item Title"
    });

    /**
     * Geometry, color, legend, label, PDF, CDF and mean visibility, and bar-width properties;
     * together with the data set above this forms the set returned by getRelevantProperties.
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
            "Labels Horizontal Position",
            "Labels Vertical Position",
            "Chart Area Grid Color",
            "Labels Text Color",
            "Histogram Show PDF Type",
            "Histogram Show CDF Type",
            "Histogram Show Mean Type",
            "Bars Relative Width"
    });

    static {
        relevantProperties.addAll(dataRelevantProperties);
    }

    /**
     * Engine chart set by createShape; it is null until that succeeds, and while null
     * createShapeData only builds the lists.
     */
    private Histogram histogram;

    /**
     * Parallel per-series lists indexed like the expressions, consumed by the engine constructor
     * in createShape.
     */
    private ArrayList<HistogramData> dataList;
    private ArrayList<Histogram.Appearance> appearances;
    private ArrayList<String> titles;
    /**
     * Cached samples, pointCount per series, so series 2 sample 5 sits at index 2*100 + 5 = 205.
     */
    private double[] values;

    private static final int pointCount = 100;

    public HistogramFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram histogram) {
        super(histogram);
    }

    @Override
    protected Histogram getShape() {
        return histogram;
    }

    @Override
    protected void createShapeData() {
        com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram histogramModel = (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram) chart;

        // Clears existing series so that rebuilding on a live chart replaces them rather than
        // appending.
        if (histogram != null) {
            histogram.removeAll();
        }
        boolean valueIsNew = false;
        // Reallocates and marks for regeneration only when the series count changes; three
        // expressions give 300 doubles. Edits that leave the count alone, including range edits,
        // replay the earlier samples.
        if (values == null || values.length != pointCount * histogramModel.getHistogramDataExpressions().size()) {
            valueIsNew = true;
            values = new double[pointCount * histogramModel.getHistogramDataExpressions().size()];
        }

        dataList = new ArrayList<>();
        appearances = new ArrayList<>();
        titles = new ArrayList<>();

        int histoIdx = 0;

        for (HistogramExpression expression : (List<HistogramExpression>) (List) histogramModel.getHistogramDataExpressions()) {
            String expr = expression.getExpression();
            com.xj.anylogic.objectmodel.elements.graphical.analysis.data.HistogramData histogramDataElement = null;
            // Walks up past Group parents to the first non-Group ancestor and takes the first of
            // its analysis data elements that is a histogram data element named exactly like the
            // expression.
            AbstractModelElement container = chart.getParent();
            while (container != null && container instanceof Group) {
                container = container.getParent();
            }

            if (container != null && container instanceof AbstractContainerElement) {
                for (AbstractDataElement dataElement : ((AbstractContainerElement) container).getAnalysisDataElements()) {
                    if (dataElement instanceof com.xj.anylogic.objectmodel.elements.graphical.analysis.data.HistogramData &&
                            dataElement.getName().equals(expr)) {
                        histogramDataElement = (com.xj.anylogic.objectmodel.elements.graphical.analysis.data.HistogramData) dataElement;
                        break;
                    }
                }
            }

            // Sample range defaults, kept when no element matches or when a bound fails to parse.
            double min = 0.0;
            double max = 1.0;

            HistogramData data = null;
            if (histogramDataElement != null) {
                // In autodetect mode the minimum stays 0 and the maximum spans all intervals at
                // the initial interval size. With 10 intervals and an unparsable size, the size
                // falls back to 1/10 and max is 1.0; a size of "2" gives max 20.
                if (histogramDataElement.isMinMaxAutodetect()) {
                    double initialSize = 1.0 / histogramDataElement.getNumberOfIntervals();
                    try {
                        initialSize = Double.valueOf(histogramDataElement.getInitialIntervalSize());
                    } catch (NumberFormatException e) {
                    }
                    max = min + initialSize * histogramDataElement.getNumberOfIntervals();
                    data = new HistogramSmartData(histogramDataElement.getNumberOfIntervals(),
                            initialSize,
                            histogramDataElement.isCalculateCDF(),
                            histogramDataElement.isCalculatePercentiles(),
                            histogramDataElement.getLowPercent(),
                            histogramDataElement.getHighPercent());
                } else {
                    // Explicit range: a parsed minimum moves the default maximum to min + 1, so a
                    // min of "3" with an unparsable max gives 3 to 4; an unparsable min keeps 0,
                    // and max then defaults to 1.
                    try {
                        min = Double.valueOf(histogramDataElement.getRangeMinExpression());
                    } catch (NumberFormatException e) {
                    }
                    max = min + 1;
                    try {
                        max = Double.valueOf(histogramDataElement.getRangeMaxExpression());
                    } catch (NumberFormatException e) {
                    }
                    data = new HistogramSimpleData(histogramDataElement.getNumberOfIntervals(), min, max,
                            histogramDataElement.isCalculateCDF(),
                            histogramDataElement.isCalculatePercentiles(),
                            histogramDataElement.getLowPercent(),
                            histogramDataElement.getHighPercent());
                }
            } else {
                // Without a matching element the series gets 10 intervals over 0..1 with CDF and
                // percentiles enabled, matching the default 0..1 sample range.
                data = new HistogramSimpleData(10, 0.0, 1.0, true, true, 0.1, 0.0);
            }

            for (int i = 0; i < pointCount; i++) {
                // Fresh samples come from the current min and max only after reallocation;
                // otherwise the stored ones are replayed into the new data object.
                if (valueIsNew) {
                    values[histoIdx * pointCount + i] = createDoubleValue(min, max);
                }
                data.add(values[histoIdx * pointCount + i]);
            }
            histoIdx++;

            // Builds the appearance from the expression's low-percent, high-percent, PDF, CDF and
            // mean colors plus line width, the same values passed to addHistogram below.
            Histogram.Appearance appearance = new Histogram.Appearance(
                    Utilities.createAWTColor(expression.getColorLowPercent()),
                    Utilities.createAWTColor(expression.getColorHighPercent()),
                    Utilities.createAWTColor(expression.getColorPDF()),
                    Utilities.createAWTColor(expression.getColorCDF()),
                    expression.getLineWidth(),
                    Utilities.createAWTColor(expression.getColorMean()));
            dataList.add(data);
            titles.add(expression.getTitle());
            appearances.add(appearance);

            // A live chart gets each series added directly, since the lists only seed a newly
            // constructed chart.
            if (histogram != null) {
                histogram.addHistogram(data,
                        expression.getTitle(),
                        Utilities.createAWTColor(expression.getColorLowPercent()),
                        Utilities.createAWTColor(expression.getColorHighPercent()),
                        Utilities.createAWTColor(expression.getColorPDF()),
                        Utilities.createAWTColor(expression.getColorCDF()),
                        expression.getLineWidth(),
                        Utilities.createAWTColor(expression.getColorMean()));
            }
        }

        if (histogram != null) {
            histogram.update();
        }
    }

    @Override
    protected void createShape() {
        com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram histogramModel = (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram) chart;
        try {
            // Maps model size, colors, chart area, legend, labels, PDF, CDF and mean flags and
            // relative bar width onto the engine constructor, seeded with the lists from the
            // latest createShapeData; a hidden legend is passed as size 0.0.
            histogram = new Histogram(
                    null,
                    true,
                    0.0,
                    0.0,
                    histogramModel.getWidth(),
                    histogramModel.getHeight(),
                    Utilities.createAWTColor(histogramModel.getBackgroundColor()),
                    Utilities.createAWTColor(histogramModel.getBorderColor()),
                    histogramModel.getChartArea().getXOffset(),
                    histogramModel.getChartArea().getYOffset(),
                    histogramModel.getChartArea().getWidth(),
                    histogramModel.getChartArea().getHeight(),
                    Utilities.createAWTColor(histogramModel.getChartArea().getBackgroundColor()),
                    Utilities.createAWTColor(histogramModel.getChartArea().getBorderColor()),
                    Utilities.createAWTColor(histogramModel.getLegend().getTextColor()),
                    chart.isShowLegend() ? chart.getLegend().getSize() : 0.0,
                    histogramModel.getLegend().getPlace().getEngineObject(),
                    histogramModel.getLabels().getHorLabelsPosition().getEngineObject(),
                    histogramModel.getLabels().getVerLabelsPosition().getEngineObject(),
                    Utilities.createAWTColor(histogramModel.getChartArea().getGridColor()),
                    Utilities.createAWTColor(histogramModel.getLabels().getTextColor()),
                    histogramModel.isShowPDF(),
                    histogramModel.isShowCDF(),
                    histogramModel.isShowMean(),
                    histogramModel.getBars().getRelativeWidth(),
                    dataList,
                    titles,
                    appearances);
            histogram.update();
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving histogram at its previous value, which is
            // null if it was never built.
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
