/*
 * Square handles at the midpoints of a chart's plot-area edges, dragged with
 * ChartAreaResizeOperation. getPosition starts from the chart origin, steps in by the area margin
 * on its own edge and centres along that edge, adjusting for a legend that is shown. The scaled
 * result is kept for getBounds and paintFigure.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.ChartAreaResizeOperation;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PlaceEnum;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

/**
 * Handle types: 0 - top, 1 - right, 2 - bottom, any other - left.
 */
public class ChartAreaResizeHandle extends AbstractHandle {

	private EditableChart chart;
	private int handleType;
	private PrecisionPoint handlePosition = new PrecisionPoint(0, 0);

	public ChartAreaResizeHandle(EditableChart chart, int type) {
		this.chart = chart;
		this.handleType = type;
	}

	public int getType() {
		return handleType;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return ChartAreaResizeOperation.class;
	}

	@Override
	public Cursor getCursor() {
		// Top and bottom (types 0 and 2) use GE_SIZEN, and every other type uses GE_SIZEW.
		if (handleType == 0 || handleType == 2) {
			return AnyLogicCursors.GE_SIZEN;
		}
		return AnyLogicCursors.GE_SIZEW;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		int offset = 3;
		graphics.fillRectangle(handlePosition.x - offset, handlePosition.y - offset, 6, 6);
		graphics.drawRectangle(handlePosition.x - offset, handlePosition.y - offset, 6, 6);
	}

	@Override
	public Point getPosition() {
		double x = chart.getX();
		double y = chart.getY();
		// legendDX goes into the sum that is halved to get the midpoint, so a legend on a side
		// shifts the midpoint by half its size.
		double legendDX = 0;
		if (handleType == 0) {
			if (chart.getModel().isShowLegend()) {
				if (chart.getLegendPlace() == PlaceEnum.WEST) {
					legendDX = chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.EAST) {
					legendDX = -chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.NORTH) {
					y += chart.getLegendSize();
				}
			}
			// Halfway between the left margin (index 3) and the width less the right margin (index
			// 1). Width 200, margins 30 and 10 and a 40-wide west legend give (30 + 200 + 40 − 10)
			// / 2 = 130, the middle of 70..190.
			x += (chart.getAreaMargin(3) + chart.getWidth() + legendDX - chart.getAreaMargin(1)) / 2.0;
			y += chart.getAreaMargin(0);
		} else if (handleType == 1) {
			if (chart.getModel().isShowLegend()) {
				if (chart.getLegendPlace() == PlaceEnum.NORTH) {
					legendDX = chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.SOUTH) {
					legendDX = -chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.EAST) {
					// An east legend moves the right edge in by its size.
					x -= chart.getLegendSize();
				}
			}
			x += chart.getWidth() - chart.getAreaMargin(1);
			// The same midpoint rule applied vertically, between the top margin (index 0) and the
			// height less the bottom margin (index 2), with north and south legends shifting it.
			y += (chart.getAreaMargin(0) + chart.getHeight() + legendDX - chart.getAreaMargin(2)) / 2.0;
		} else if (handleType == 2) {
			if (chart.getModel().isShowLegend()) {
				if (chart.getLegendPlace() == PlaceEnum.WEST) {
					legendDX = chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.EAST) {
					legendDX = -chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.SOUTH) {
					y -= chart.getLegendSize();
				}
			}
			x += (chart.getAreaMargin(3) + chart.getWidth() + legendDX - chart.getAreaMargin(1)) / 2.0;
			y += chart.getHeight() - chart.getAreaMargin(2);
		} else {
			// Any type other than 0–2 is treated as the left edge.
			if (chart.getModel().isShowLegend()) {
				if (chart.getLegendPlace() == PlaceEnum.NORTH) {
					legendDX = chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.SOUTH) {
					legendDX = -chart.getLegendSize();
				} else if (chart.getLegendPlace() == PlaceEnum.WEST) {
					x += chart.getLegendSize();
				}
			}
			x += chart.getAreaMargin(3);
			y += (chart.getAreaMargin(0) + chart.getHeight() + legendDX - chart.getAreaMargin(2)) / 2.0;
		}
		handlePosition.setPreciseLocation(x * scale, y * scale);
		return handlePosition;
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		int offset = 3;
		bounds.x = (int) Math.ceil(handlePosition.x) - offset;
		bounds.y = (int) Math.ceil(handlePosition.y) - offset;
		bounds.width = 7;
		bounds.height = 7;
		return bounds;
	}
}
