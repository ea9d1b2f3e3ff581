/*
 * Draws the outline of a chart: its outer rectangle, an inner plot rectangle inset by the chart's
 * margins plus the legend size, and a separator line on the legend side when the legend is shown.
 * getBounds fills the inherited bounds from the chart's scaled position and size, plus room for
 * the outline.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.analysis;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PlaceEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ChartFeedback extends AbstractFeedback {
    private EditableChart chart;

    public ChartFeedback(EditableChart chart) {
        super();
        this.chart = chart;
    }

    @Override
    protected void paintFigure(Graphics g) {
        // Moves the origin to the chart's scaled corner, so every later coordinate is chart-local
        // and starts from (0,0).
        g.translate(Utilities.doubleToInteger(chart.getX() * scale),
                Utilities.doubleToInteger(chart.getY() * scale));
        // Despite their names, these four hold the top, right, bottom and left insets in that
        // order, as the margin indices and the inner rectangle call show.
        int innerOffsetX = 0;
        int innerOffsetY = 0;
        int innerOffsetWidth = 0;
        int innerOffsetHeight = 0;
        int width = Utilities.doubleToInteger(chart.getWidth() * scale);
        int height = Utilities.doubleToInteger(chart.getHeight() * scale);
        // area
        g.drawRectangle(0, 0, width, height);

        // The margins are read first and the legend size is added afterwards, so a legend only
        // widens the inset on its own side.
        innerOffsetX = Utilities.doubleToInteger(chart.getAreaMargin(0) * scale);
        innerOffsetY = Utilities.doubleToInteger(chart.getAreaMargin(1) * scale);
        innerOffsetWidth = Utilities.doubleToInteger(chart.getAreaMargin(2) * scale);
        innerOffsetHeight = Utilities.doubleToInteger(chart.getAreaMargin(3) * scale);

        // legend
        if (chart.getModel().isShowLegend()) {
            // NORTH adds to the top inset, EAST to the right, SOUTH to the bottom and WEST to the
            // left. For example, a 200x100 chart at scale 1 with margins 10, 20, 30, 40 and a
            // SOUTH legend of 25 gets a bottom inset of 55 and an inner rectangle at (40,10) of
            // 140 by 35.
            if (chart.getLegendPlace() == PlaceEnum.NORTH) {
                innerOffsetX += Utilities.doubleToInteger(chart.getLegendSize() * scale);
            } else
            if (chart.getLegendPlace() == PlaceEnum.EAST) {
                innerOffsetY += Utilities.doubleToInteger(chart.getLegendSize() * scale);
            } else
            if (chart.getLegendPlace() == PlaceEnum.SOUTH) {
                innerOffsetWidth += Utilities.doubleToInteger(chart.getLegendSize() * scale);
            } else
            if (chart.getLegendPlace() == PlaceEnum.WEST) {
               innerOffsetHeight += Utilities.doubleToInteger(chart.getLegendSize() * scale);
            }
        }
        // inner area: margins are ordered top, right, bottom, left
        g.drawRectangle(innerOffsetHeight,
                innerOffsetX,
                width - innerOffsetY - innerOffsetHeight,
                height - innerOffsetWidth - innerOffsetX);
        // The separator is placed at the legend size measured from the outer chart edge, not from
        // the margins. It stays 10 pixels short of each end.
        if (chart.getModel().isShowLegend()) {
            if (chart.getLegendPlace() == PlaceEnum.SOUTH) {
                g.drawLine(10, height - Utilities.doubleToInteger(chart.getLegendSize() * scale), width - 10,  height - Utilities.doubleToInteger(chart.getLegendSize() * scale));
            } else
            if (chart.getLegendPlace() == PlaceEnum.NORTH) {
                g.drawLine(10, Utilities.doubleToInteger(chart.getLegendSize() * scale), width - 10, Utilities.doubleToInteger(chart.getLegendSize() * scale));
            } else
            if (chart.getLegendPlace() == PlaceEnum.WEST) {
                g.drawLine(Utilities.doubleToInteger(chart.getLegendSize() * scale), 10,
                        Utilities.doubleToInteger(chart.getLegendSize() * scale), height - 10);
            } else {
                // Any place other than SOUTH, NORTH or WEST reaches this branch. It draws a
                // vertical line the legend size in from the right edge, starting at half the top
                // inset (integer division) instead of at 10.
                g.drawLine(width - Utilities.doubleToInteger(chart.getLegendSize() * scale), innerOffsetX/2,
                        width - Utilities.doubleToInteger(chart.getLegendSize() * scale), height - 10);
            }
        }
    }

    @Override
    public Rectangle getBounds() {
        bounds.x = Utilities.doubleToInteger( chart.getX() * scale);
        bounds.y = Utilities.doubleToInteger( chart.getY() * scale);
        // The extra pixels cover the outline's far edge, which drawRectangle puts at x+width, one
        // pixel beyond a width-wide area.
        bounds.width = Utilities.doubleToInteger(chart.getWidth() * scale) + 2;
        bounds.height = Utilities.doubleToInteger(chart.getHeight() * scale) + 2;
        return bounds;
    }
}
