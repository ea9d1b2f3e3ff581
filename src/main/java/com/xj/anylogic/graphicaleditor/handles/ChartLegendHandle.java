/*
 * Diamond handle on the inner edge of a chart's legend band, dragged with
 * ChartLegendEditOperation. getPosition picks the middle of that edge from the legend place and
 * size and stores it scaled; getBounds refreshes it before paintFigure draws around it. While the
 * legend is hidden, the handle draws nothing and cannot be hit.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.ChartLegendEditOperation;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PlaceEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class ChartLegendHandle extends AbstractHandle {

	private EditableChart chart;
	private Point handlePosition = new Point(0, 0);

	// Scratch
	private double[] scratchCoords = new double[] { 0, 0 };

	public ChartLegendHandle(EditableChart chart) {
		this.chart = chart;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return ChartLegendEditOperation.class;
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_LEGEND;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Same diamond as the arc middle handle: a rotated 6-pixel square plus a straight-line
		// outline at radius 4.
		if (chart.getModel().isShowLegend()) {
			int offset = (6 + 1) / 2;
			graphics.translate(handlePosition.x, handlePosition.y);
			graphics.rotate(45);
			graphics.fillRectangle(-offset, -offset, 6, 6);
			graphics.rotate(-45);
			graphics.drawLine(0, -offset - 1, offset + 1, 0);
			graphics.drawLine(offset + 1, 0, 0, offset + 1);
			graphics.drawLine(0, +offset + 1, -offset - 1, 0);
			graphics.drawLine(-offset - 1, 0, 0, -offset - 1);
		}
	}

	@Override
	public Point getPosition() {
		double x;
		double y;
		double x0 = chart.getX();
		double y0 = chart.getY();
		// Each place puts the handle at the middle of the legend edge that faces the plot; a north
		// legend of size 30 on a 200-wide chart at (0, 0) gives (100, 30).
		if (chart.getLegendPlace() == PlaceEnum.NORTH) {
			x = x0 + chart.getWidth() / 2.0;
			y = y0 + chart.getLegendSize();
		} else if (chart.getLegendPlace() == PlaceEnum.EAST) {
			x = x0 + (chart.getWidth() - chart.getLegendSize());
			y = y0 + chart.getHeight() / 2.0;
		} else if (chart.getLegendPlace() == PlaceEnum.SOUTH) {
			x = x0 + chart.getWidth() / 2.0;
			y = y0 + (chart.getHeight() - chart.getLegendSize());
		} else {
			// West and any other place land here, with the handle set the legend size in from the
			// left edge and halfway down.
			x = x0 + chart.getLegendSize();
			y = y0 + chart.getHeight() / 2.0;
		}
		handlePosition.x = Utilities.getScaled(x, scale);
		handlePosition.y = Utilities.getScaled(y, scale);
		return handlePosition;
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		int offset = 4;
		bounds.x = (int) Math.ceil(handlePosition.x) - offset;
		bounds.y = (int) Math.ceil(handlePosition.y) - offset;
		bounds.width = 9;
		bounds.height = 9;
		return bounds;
	}

	@Override
	public boolean containsPoint(int x, int y, int tolerance) {
		if (chart.getModel().isShowLegend()) {
			return super.containsPoint(x, y, tolerance);
		}
		return false;
	}
}
