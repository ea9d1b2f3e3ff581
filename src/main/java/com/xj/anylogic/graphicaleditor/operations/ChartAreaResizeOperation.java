/*
 * Drags one edge of a chart's plot area and turns the pointer position into that edge's margin.
 * setHandle must run first: it reads the handle type and fixes the allowed range for the whole
 * drag from the chart bounds, the opposite margin and any legend on that axis. Each update snaps
 * and clamps the pointer coordinate, then writes it back as a margin measured from the matching
 * chart edge, with the legend left out.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.ChartAreaResizeHandle;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PlaceEnum;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;

public class ChartAreaResizeOperation extends AbstractHandleOperation {

	protected EditableChart editable;
	private Point labelPosition;
	/**
	 * 0 is top, 1 right, 2 bottom and 3 left, as shown by which coordinate and which chart edge
	 * each branch uses.
	 */
	private int handleType;
	/**
	 * Limits in model units for the dragged coordinate; they are computed once per drag in
	 * setHandle.
	 */
	private double minBound, maxBound;

	public ChartAreaResizeOperation(EditableChart editable) {
		this.editable = editable;
		labelPosition = editable.getLabel().getPosition();
	}

	@Override
	public void setHandle(AbstractHandle handle) {
		super.setHandle(handle);
		handleType = ((ChartAreaResizeHandle) handle).getType();

		if (handleType == 0) {
			minBound = editable.getY();
			// The top edge may go no lower than the bottom margin, so the top margin never exceeds
			// the height minus the bottom margin.
			maxBound = editable.getY() + editable.getHeight() - editable.getAreaMargin(2);

			if (editable.getModel().isShowLegend()) {
				// A legend on the same side as the moving edge keeps the edge off the legend; a
				// legend on the opposite side tightens the other limit.
				if (editable.getLegendPlace() == PlaceEnum.NORTH)
					minBound += editable.getLegendSize();
				else if (editable.getLegendPlace() == PlaceEnum.SOUTH)
					maxBound -= editable.getLegendSize();
			}
		} else if (handleType == 1) {
			minBound = editable.getX() + editable.getAreaMargin(3);
			maxBound = editable.getX() + editable.getWidth();

			if (editable.getModel().isShowLegend()) {
				if (editable.getLegendPlace() == PlaceEnum.WEST)
					minBound += editable.getLegendSize();
				else if (editable.getLegendPlace() == PlaceEnum.EAST)
					maxBound -= editable.getLegendSize();
			}
		} else if (handleType == 2) {
			minBound = editable.getY() + editable.getAreaMargin(0);
			maxBound = editable.getY() + editable.getHeight();

			if (editable.getModel().isShowLegend()) {
				if (editable.getLegendPlace() == PlaceEnum.NORTH)
					minBound += editable.getLegendSize();
				else if (editable.getLegendPlace() == PlaceEnum.SOUTH)
					maxBound -= editable.getLegendSize();
			}
		} else {
			minBound = editable.getX();
			maxBound = editable.getX() + editable.getWidth() - editable.getAreaMargin(1);

			if (editable.getModel().isShowLegend()) {
				if (editable.getLegendPlace() == PlaceEnum.WEST)
					minBound += editable.getLegendSize();
				else if (editable.getLegendPlace() == PlaceEnum.EAST)
					maxBound -= editable.getLegendSize();
			}
		}
	}

	@Override
	public void update() {
		resizeArea();
	}

	private void resizeArea() {
		// Types 0 and 2 follow the pointer's y, and types 1 and 3 follow its x.
		double relativePos = handleType != 3 && handleType != 1 ? getLocation().y : getLocation().x;
		// Converted from screen to model units, then snapped, then clamped.
		relativePos = getSnapManager().getSnapped(relativePos / getHandle().getScale());
		relativePos = Math.max(minBound, Math.min(relativePos, maxBound));

		if (handleType == 0) {
			// The legend height is excluded from the margin; for example, chart Y 100, a north
			// legend of 20 and a pointer at 150 give 130, so the top margin is 30.
			if (editable.getModel().isShowLegend() && editable.getLegendPlace() == PlaceEnum.NORTH)
				relativePos -= editable.getLegendSize();

			editable.setAreaMargin(handleType, relativePos - editable.getY());
		} else if (handleType == 1) {
			if (editable.getModel().isShowLegend() && editable.getLegendPlace() == PlaceEnum.EAST)
				relativePos += editable.getLegendSize();

			// Right and bottom margins are measured back from the far edge; for example, X 0,
			// width 200, an east legend of 30 and a pointer at 150 become 180, so the margin is
			// 20.
			editable.setAreaMargin(handleType, editable.getX() + editable.getWidth() - relativePos);
		} else if (handleType == 2) {
			if (editable.getModel().isShowLegend() && editable.getLegendPlace() == PlaceEnum.SOUTH)
				relativePos += editable.getLegendSize();

			editable.setAreaMargin(handleType, editable.getY() + editable.getHeight() - relativePos);
		} else {
			if (editable.getModel().isShowLegend() && editable.getLegendPlace() == PlaceEnum.WEST)
				relativePos -= editable.getLegendSize();

			editable.setAreaMargin(handleType, relativePos - editable.getX());
		}
	}

	@Override
	public String getOperationString() {
		return UiStrings.chartAreaOperationString;
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.chartAreaStatusMessage;
	}
}
