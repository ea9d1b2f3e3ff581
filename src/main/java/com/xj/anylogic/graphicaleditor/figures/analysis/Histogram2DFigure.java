/*
 * Renders an editor preview of a 2D histogram chart by turning the chart model's settings into an
 * engine Histogram2D filled with placeholder sample points. createShapeData matches each data
 * expression to a 2D histogram data element in the nearest non-Group ancestor. It builds
 * per-series data, appearance and title lists and fills each series with 400 cached (x, y) pairs.
 * createShape hands those lists to a new engine chart, and once that chart exists createShapeData
 * clears it and re-adds every series instead. The sample array persists across rebuilds and is
 * regenerated only when the series count changes.
 */
package com.xj.anylogic.graphicaleditor.figures.analysis;

import com.xj.anylogic.engine.analysis.Histogram2D;
import com.xj.anylogic.engine.analysis.Histogram2DData;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.ShowTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.ColoredExpression;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Histogram2DFigure extends AbstractChartFigure {

    /**
     * Property names whose change alters the series themselves; the static block below also merges
     * them into relevantProperties, so the set returned by getRelevantProperties includes them
     * too.
     */
    private static final Set dataRelevantProperties = Utilities.createHashSet(new String[] {
            "Histogram 2d Data Expression Added",
            "Histogram 2d Data Expression Removed",
            "Item Color",
            "Item Expression",
            "Item Title"
    });

    /**
     * Layout, color, legend, label and show-type properties of the chart; combined with the data
     * set above, this is the set getRelevantProperties returns.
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
            "Histogram 2d Show Type"
    });

    static {
        relevantProperties.addAll(dataRelevantProperties);
    }

    /**
     * Engine chart built by createShape; it stays null until that succeeds, and while it is null
     * createShapeData only fills the lists below.
     */
    private Histogram2D histogram2D;
    /**
     * Parallel per-series lists in which index i of each belongs to the i-th data expression;
     * createShape passes all three to the engine constructor.
     */
    private ArrayList<Histogram2DData> dataList;
    private ArrayList<Histogram2D.Appearance> appearances;
    private ArrayList<String> titles;
    /**
     * Cached sample coordinates laid out as x, y pairs, pointCount pairs per series, so series 1
     * point 3 uses indices 1*400*2 + 3*2 = 806 for x and 807 for y.
     */
    private double[] values;

    /**
     * A 20 by 20 count of sample points per series, 400 in all, each needing two doubles in
     * values.
     */
    private static final int pointCount = 20*20;

    public Histogram2DFigure(com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D histogram2D) {
        super(histogram2D);
    }

    @Override
    protected Histogram2D getShape() {
        return histogram2D;
    }

    @Override
    protected void createShapeData() {
        com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D histogram2DModel = (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D) chart;

        // Clearing first keeps series from piling up when the data is rebuilt on an existing
        // chart.
        if (histogram2D != null) {
            histogram2D.removeAll();
        }
        boolean newValue = false;

        // Reallocates and marks the samples for regeneration only when the series count changes;
        // with two expressions the array holds 400 * 2 * 2 = 1600 doubles. Other edits, including
        // range edits, reuse the earlier points.
        if (values == null || values.length != pointCount * 2 * histogram2DModel.getHistogramDataExpressions().size()) {
            newValue = true;
            values = new double[pointCount * 2 * histogram2DModel.getHistogramDataExpressions().size()];
        }

        dataList = new ArrayList<>();
        appearances = new ArrayList<>();
        titles = new ArrayList<>();
        int histoIndex = 0;
        for (ColoredExpression expression : (List<ColoredExpression>) (List) histogram2DModel.getHistogramDataExpressions()) {
            String expr = expression.getExpression();
            com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Histogram2DData histogramDataElement = null;
            // Looks past enclosing Groups to the first non-Group ancestor and searches its
            // analysis data elements for a 2D histogram data element named exactly like the
            // expression; the first match wins, and no match leaves the element null.
            AbstractModelElement container = chart.getParent();
            while (container != null && container instanceof Group) {
                container = container.getParent();
            }
            if (container != null && container instanceof AbstractContainerElement) {
                for (AbstractDataElement dataElement : ((AbstractContainerElement) container).getAnalysisDataElements()) {
                    if (dataElement instanceof com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Histogram2DData &&
                            dataElement.getName().equals(expr)) {
                        histogramDataElement = (com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Histogram2DData) dataElement;
                        break;
                    }
                }
            }
            // Defaults kept when no data element matched or when a range bound does not parse as a
            // number.
            double xFrom = 0.0;
            double yFrom = 0.0;
            double xTo = 1.0;
            double yTo = 1.0;
            Histogram2DData data = null;
            if (histogramDataElement != null) {
                try {
                    // A parsed lower bound also moves the default upper bound to lower + 1, so "5"
                    // with an unparsable upper expression gives the range 5 to 6; an unparsable
                    // lower bound keeps 0 and leaves the upper default at 1.
                    xFrom = Double.valueOf(histogramDataElement.getHorizontalRangeFromExpression());
                    xTo = xFrom + 1.0;
                } catch (NumberFormatException e) {
                }
                try {
                    xTo = Double.valueOf(histogramDataElement.getHorizontalRangeToExpression());
                } catch (NumberFormatException e) {
                }
                try {
                    yFrom = Double.valueOf(histogramDataElement.getVerticalRangeFromExpression());
                    yTo = yFrom + 1.0;
                } catch (NumberFormatException e) {
                }
                try {
                    yTo = Double.valueOf(histogramDataElement.getVerticalRangeToExpression());
                } catch (NumberFormatException e) {
                }
                // If building the data with the element's envelopes throws, the same data is built
                // again with a single envelope of 0.0.
                try {
                    data = new Histogram2DData(histogramDataElement.getHorizontalIntervals(),
                            xFrom, xTo,
                            histogramDataElement.getVerticalIntervals(),
                            yFrom, yTo,
                            histogramDataElement.getEnvelopes());
                } catch (Exception e) {
                    data = new Histogram2DData(histogramDataElement.getHorizontalIntervals(),
                            xFrom, xTo,
                            histogramDataElement.getVerticalIntervals(),
                            yFrom, yTo,
                            new double[] {0.0});
                }
            } else {
                // With no matching element the series uses 20 by 20 intervals over 0..1 on both
                // axes and three envelopes, matching the 0..1 sample range left in the bounds
                // above.
                data = new Histogram2DData(20, 0.0, 1.0, 20, 0.0, 1.0, new double[] {0.25, 0.5, 0.75});
            }

            for (int i = 0; i < pointCount; i++) {
                // New samples are drawn from the current bounds only when values was just
                // reallocated; otherwise the stored pair is replayed into the fresh data object.
                if (newValue) {
                    values[histoIndex * pointCount * 2 + i * 2] = createDoubleValue(xFrom, xTo);
                    values[histoIndex * pointCount * 2 + i * 2 + 1] = createDoubleValue(yFrom, yTo);
                }
                data.add(values[histoIndex * pointCount * 2 + i * 2], values[histoIndex * pointCount * 2 + i * 2 + 1]);
            }

            histoIndex++;

            Histogram2D.Appearance appearance = new Histogram2D.Appearance(
                    Utilities.createAWTColor(expression.getColor()));
            dataList.add(data);
            titles.add(expression.getTitle());
            appearances.add(appearance);

            // On an existing chart each series is also added directly, since the lists above only
            // seed a newly constructed chart.
            if (histogram2D != null) {
                histogram2D.addHistogram2D(data, expression.getTitle(),
                        Utilities.createAWTColor(expression.getColor()));
            }
        }
        if (histogram2D != null) {
            histogram2D.update();
        }
    }

    @Override
    protected void createShape() {
        com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D histogram2DModel = (com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D) chart;
        try {
            // Maps the model's size, colors, chart-area geometry, legend and label settings onto
            // the engine constructor, using the lists from the latest createShapeData as the
            // initial series. A hidden legend is passed as size 0.0, and the envelope view is on
            // only for SHOW_ENVELOPES.
            histogram2D = new Histogram2D(
                    null,
                    true,
                    0.0,
                    0.0,
                    histogram2DModel.getWidth(),
                    histogram2DModel.getHeight(),
                    Utilities.createAWTColor(histogram2DModel.getBackgroundColor()),
                    Utilities.createAWTColor(histogram2DModel.getBorderColor()),
                    histogram2DModel.getChartArea().getXOffset(),
                    histogram2DModel.getChartArea().getYOffset(),
                    histogram2DModel.getChartArea().getWidth(),
                    histogram2DModel.getChartArea().getHeight(),
                    Utilities.createAWTColor(histogram2DModel.getChartArea().getBackgroundColor()),
                    Utilities.createAWTColor(histogram2DModel.getChartArea().getBorderColor()),
                    Utilities.createAWTColor(histogram2DModel.getLegend().getTextColor()),
                    chart.isShowLegend() ? chart.getLegend().getSize() : 0.0,
                    histogram2DModel.getLegend().getPlace().getEngineObject(),
                    histogram2DModel.getLabels().getHorLabelsPosition().getEngineObject(),
                    histogram2DModel.getLabels().getVerLabelsPosition().getEngineObject(),
                    Utilities.createAWTColor(histogram2DModel.getChartArea().getGridColor()),
                    Utilities.createAWTColor(histogram2DModel.getLabels().getTextColor()),
                    histogram2DModel.getShowType() == ShowTypeEnum.SHOW_ENVELOPES,
                    dataList,
                    titles,
                    appearances);
            histogram2D.update();
        } catch (Exception e) {
            // Any failure is logged and swallowed, leaving histogram2D at its previous value,
            // which is null on the first attempt.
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
