/*
 * Outlines a connector being edited. getBounds turns the connector's points into scaled pixel
 * coordinates relative to its origin, snapping each connected end to its source or target object,
 * and stores them in points. paintFigure draws those stored points, so getBounds has to run before
 * each paint. A hanging end is drawn as a small dot coloured by its state, and the full polyline
 * is drawn only when neither end is hanging.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public class ConnectorFeedback extends AbstractFeedback {

	private EditableConnector connector;

	private boolean visible = true;

	/**
	 * Interleaved x, y pixel coordinates relative to the connector origin; getBounds fills this
	 * array and paintFigure reads it.
	 */
	private int[] points;
	private int minX;
	private int minY;
	private int angle;

	public ConnectorFeedback(EditableConnector connector) {
		this.connector = connector;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		if (connector.isSourceHanging()) {
			// A hanging end shows red when the inherited wrong flag is set, green when that end is
			// connected, and white otherwise.
			if (wrong) {
				graphics.setBackgroundColor(ColorConstants.red);
			} else {
				graphics.setBackgroundColor(connector.isSourceConnected() ? ColorConstants.green
						: ColorConstants.white);
			}
			Point sourcePoint = connector.getSourcePoint();
			sourcePoint.x = Utilities.getScaled(sourcePoint.x, scale);
			sourcePoint.y = Utilities.getScaled(sourcePoint.y, scale);
			int s = 3;
			// The dot is 6 pixels across, centred on the scaled end point by the 3-pixel offset.
			graphics.fillOval(sourcePoint.x - s, sourcePoint.y - s, 6, 6);
			graphics.drawOval(sourcePoint.x - s, sourcePoint.y - s, 6, 6);
		}
		if (connector.isTargetHanging()) {
			if (wrong) {
				graphics.setBackgroundColor(ColorConstants.red);
			} else {
				graphics.setBackgroundColor(connector.isTargetConnected() ? ColorConstants.green
						: ColorConstants.white);
			}
			Point targetPoint = connector.getTargetPoint();
			targetPoint.x = Utilities.getScaled(targetPoint.x, scale);
			targetPoint.y = Utilities.getScaled(targetPoint.y, scale);
			int s = 3;
			graphics.fillOval(targetPoint.x - s, targetPoint.y - s, 6, 6);
			graphics.drawOval(targetPoint.x - s, targetPoint.y - s, 6, 6);
		}

		if (!connector.isHanging()) {
			// The stored points are relative, so the origin moves to the connector's scaled
			// position first.
			graphics.translate(Utilities.getScaled(connector.getX(), scale),
					Utilities.getScaled(connector.getY(), scale));
			graphics.drawPolyline(points);
		}

	}

	/**
	 * End points become absolute by adding the connector origin, are moved by ConnectionHelper
	 * onto the connected object, and are shifted back to relative coordinates; inner points are
	 * returned as stored. Index 0 is checked first, so with a single point only the source end is
	 * snapped.
	 */
	private Point getPointAt(int index) {
		Point point = new Point();

		if (index == 0) {
			point = connector.getPoint(0);
			point.translate(new PrecisionPoint(connector.getX(), connector
					.getY()));
			if (connector.isSourceConnected()) {
				ConnectionHelper.findConnectablePoint(connector
						.getModel().getSource(), point);
			}
			point.translate(new PrecisionPoint(-connector.getX(), -connector
					.getY()));
		} else {
			if (index == connector.getPointsCount() - 1) {
				point = connector.getPoint(connector.getPointsCount() - 1);
				point.translate(new PrecisionPoint(connector.getX(), connector
						.getY()));
				if (connector.isTargetConnected()) {
					ConnectionHelper.findConnectablePoint(
							connector.getModel().getTarget(), point);
				}
				point.translate(new PrecisionPoint(-connector.getX(), -connector
						.getY()));
			} else {
				point = connector.getPoint(index);
			}
		}

		return point;
	}

	@Override
	public Rectangle getBounds() {
		// The array is reallocated only when the point count changes; otherwise it is overwritten
		// in place.
		if (points == null || points.length != 2 * connector.getPointsCount()) {
			points = new int[2 * connector.getPointsCount()];
		}

		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		// Until the loop ends, width and height hold the largest x and y, which start at the
		// minimum int so the first point replaces them.
		bounds.width = Integer.MIN_VALUE;
		bounds.height = Integer.MIN_VALUE;

		for (int i = 0; i < points.length; i += 2) {
			Point point = getPointAt(i / 2);

			points[i] = Utilities.getScaled(point.x, scale);
			points[i + 1] = Utilities.getScaled(point.y, scale);

			if (points[i] < minX) {
				minX = points[i];
			}
			if (points[i] > bounds.width) {
				bounds.width = points[i];
			}
			if (points[i + 1] < minY) {
				minY = points[i + 1];
			}

			if (points[i + 1] > bounds.height) {
				bounds.height = points[i + 1];
			}
		}

		int indent = 7;
		// A 7-pixel margin goes on each side: x values from 0 to 100 give a width of 100 + 14 - 0
		// = 114 and minX = -7.
		bounds.width += 2 * indent - minX;
		bounds.height += 2 * indent - minY;
		minX -= indent;
		minY -= indent;

		// The angle comes from the last segment, so at least two points are needed. Its dx is
		// passed as atan2's first argument: a segment going right gives 0, and one going down
		// gives 90.
		int last = points.length - 2;
		angle = 90 - (int) Math.toDegrees(Math.atan2(
				(points[last] - points[last - 2]),
				(points[last + 1] - points[last - 1])));

		// The box is moved from the relative frame into view coordinates by adding the scaled
		// origin.
		bounds.x = minX + Utilities.getScaled(connector.getX(), scale);
		bounds.y = minY + Utilities.getScaled(connector.getY(), scale);
		return bounds;
	}

}
