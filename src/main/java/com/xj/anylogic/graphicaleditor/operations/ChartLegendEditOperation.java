/*
 * Drags the legend's inner edge to resize it, and moves the legend to another side of the chart
 * when the pointer leaves the chart on that side. setHandle records the four area margins. Each
 * change of side restores those margins and recomputes the allowed range, so trying several sides
 * during one drag does not build up margin changes. update snaps the pointer into chart-relative
 * units, may switch the side, clamps the coordinate and turns it into the legend size.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.parts.PlaceEnum;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;

public class ChartLegendEditOperation extends AbstractHandleOperation {

	protected EditableChart editable;
	private Point labelPosition;
	/**
	 * Allowed range for the pointer coordinate on the legend's axis; for east and south legends,
	 * the legend size is the chart extent minus that coordinate.
	 */
	private double minSize, maxSize;
	private PlaceEnum legendPlace;
	/**
	 * Margins 0 to 3 as they were when setHandle ran.
	 */
	private double[] savedMargins = new double[6];

	public ChartLegendEditOperation(EditableChart editable) {
		this.editable = editable;
		labelPosition = editable.getLabel().getPosition();
		editable.setLegendPlace(this.editable.getLegendPlace());
	}

	@Override
	public void setHandle(AbstractHandle handle) {
		super.setHandle(handle);

		savedMargins[0] = editable.getAreaMargin(0);
		savedMargins[1] = editable.getAreaMargin(1);
		savedMargins[2] = editable.getAreaMargin(2);
		savedMargins[3] = editable.getAreaMargin(3);

		applyLegendPlace(editable.getLegendPlace());
	}

	private void applyLegendPlace(PlaceEnum place) {
		editable.setLegendPlace(place);
		editable.setAreaMargin(0, savedMargins[0]);
		editable.setAreaMargin(1, savedMargins[1]);
		editable.setAreaMargin(2, savedMargins[2]);
		editable.setAreaMargin(3, savedMargins[3]);

		if (place == PlaceEnum.NORTH) {
			minSize = 0;
			maxSize = editable.getHeight() - editable.getAreaMargin(0)
				- editable.getAreaMargin(2);
		} else if (place == PlaceEnum.EAST) {
			// For example, with width 200, left margin 20 and right margin 30, the pointer x is
			// kept in [50, 200], so the legend size runs from 150 down to 0.
			maxSize = editable.getWidth();
			minSize = editable.getAreaMargin(3) + editable.getAreaMargin(1);
		} else if (place == PlaceEnum.SOUTH) {
			maxSize = editable.getHeight();
			minSize = editable.getAreaMargin(0) + editable.getAreaMargin(2);
		} else {
			minSize = 0;
			maxSize = editable.getWidth() - editable.getAreaMargin(3)
				- editable.getAreaMargin(1);
		}

		legendPlace = place;
	}

	@Override
	public void update() {
		updateLegend();
	}

	private void updateLegend() {
		// Pointer in model units, snapped, relative to the chart's top-left corner.
		double tempx = getSnapManager()
			.getSnapped(Utilities.getScaled(getLocation().x, 1.0 / getHandle().getScale()))
			- editable.getX();
		double tempy = getSnapManager()
			.getSnapped(Utilities.getScaled(getLocation().y, 1.0 / getHandle().getScale()))
			- editable.getY();

		double topMargin = editable.getAreaMargin(0)
			+ (legendPlace == PlaceEnum.NORTH ? editable.getLegendSize() : 0);
		double rightMargin = editable.getAreaMargin(1)
			+ (legendPlace == PlaceEnum.EAST ? editable.getLegendSize() : 0);
		double bottomMargin = editable.getAreaMargin(2)
			+ (legendPlace == PlaceEnum.SOUTH ? editable.getLegendSize() : 0);
		double leftMargin = editable.getAreaMargin(3)
			+ (legendPlace == PlaceEnum.WEST ? editable.getLegendSize() : 0);

		// The sides are checked in this order, so a pointer beyond a corner ends on the last
		// matching side; above and to the left gives west.
		if (legendPlace != PlaceEnum.NORTH && tempy < 0)
			applyLegendPlace(PlaceEnum.NORTH);
		if (legendPlace != PlaceEnum.EAST && tempx > editable.getWidth())
			applyLegendPlace(PlaceEnum.EAST);
		if (legendPlace != PlaceEnum.SOUTH && tempy > editable.getHeight())
			applyLegendPlace(PlaceEnum.SOUTH);
		if (legendPlace != PlaceEnum.WEST && tempx < 0)
			applyLegendPlace(PlaceEnum.WEST);

		// Read again because applyLegendPlace may have restored the saved margins.
		topMargin = editable.getAreaMargin(0);
		rightMargin = editable.getAreaMargin(1);
		bottomMargin = editable.getAreaMargin(2);
		leftMargin = editable.getAreaMargin(3);

		double resultSize = legendPlace != PlaceEnum.WEST && legendPlace != PlaceEnum.EAST ? tempy : tempx;
		resultSize = Math.max(minSize, Math.min(resultSize, maxSize));

		// The size changes only while the pointer lies within the chart along the other axis, so
		// nothing resizes beyond a corner.
		if (legendPlace == PlaceEnum.NORTH && tempx > 0 && tempx < editable.getWidth()) {
			editable.setLegendSize(resultSize);
			editable.setAreaMargin(2, bottomMargin);
		}
		if (legendPlace == PlaceEnum.EAST && tempy > 0 && tempy < editable.getHeight()) {
			// East and south legends grow as the pointer moves toward the chart's top-left origin.
			editable.setLegendSize(editable.getWidth() - resultSize);
			editable.setAreaMargin(1, rightMargin);
		}
		if (legendPlace == PlaceEnum.SOUTH && tempx > 0 && tempx < editable.getWidth()) {
			editable.setLegendSize(editable.getHeight() - resultSize);
			editable.setAreaMargin(2, bottomMargin);
		}
		if (legendPlace == PlaceEnum.WEST && tempy > 0 && tempy < editable.getHeight()) {
			editable.setLegendSize(resultSize);
			editable.setAreaMargin(1, rightMargin);
		}
	}

	@Override
	public String getOperationString() {
		return UiStrings.chartLegendOperationString;
	}

	@Override
	public String getStatusMessage() {
		return UiStrings.chartLegendStatusMessage;
	}

}
