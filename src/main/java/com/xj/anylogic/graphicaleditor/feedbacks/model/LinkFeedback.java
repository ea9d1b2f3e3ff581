/*
 * Draws the editing feedback for a link: a small dot at each hanging end, and either a circular
 * arc or a straight line ending in a filled arrow head. getBounds does all the geometry, storing
 * the endpoints, arc center, radius, angles and scaled arrow polygon in fields, and paintFigure
 * only replays those fields. getBounds must therefore run after any change to the link or scale
 * and before painting. The arc is used when the computed radius is below 1000; a larger radius,
 * including the infinite one of a zero link distance, falls back to a straight segment.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.operations.IOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class LinkFeedback extends AbstractFeedback {

	private EditableLink link;

	private int[] polygonPoints;
	/**
	 * Holds source x,y at 0-1, target x,y at 2-3 and the arc circle center at 4-5, first in model
	 * units and then, at the end of getBounds, in scaled pixels.
	 */
	private double[] curvePoints;

	private float rotation;
	private float arcSweep;
	private float arcStart;
	private float tangentAngle;
	/**
	 * Perpendicular offset of the arc's middle from the chord; its sign chooses the side the arc
	 * bulges to.
	 */
	private double signedDistance;
	/**
	 * Despite its name, this is the radius of the arc's circle once getBounds has run.
	 */
	private double chordLength;
	private float arcRadius;

	public LinkFeedback(EditableLink link) {
		polygonPoints = new int[arrowOffsets.length];
		curvePoints = new double[8];
		this.link = link;
	}

	protected void paintFigure(Graphics g) {
		// getBounds sets an empty size when a straight link is fully hidden inside its end
		// elements, so there is nothing to draw.
		if (bounds.height <= 0 || bounds.width <= 0)
			return;

		if (link.isSourceHanging()) {
			// A hanging end is drawn as a dot with radius 3 pixels: red for an invalid operation,
			// green when it is attached to an element, white otherwise.
			if (wrong)
				g.setBackgroundColor(ColorConstants.red);
			else
				g.setBackgroundColor(link.isSourceConnected() ? ColorConstants.green : ColorConstants.white);

			Point sourcePoint = link.getSourcePoint();
			sourcePoint.x = Utilities.getScaled(sourcePoint.x, scale);
			sourcePoint.y = Utilities.getScaled(sourcePoint.y, scale);

			int size = 3;
			g.fillOval(sourcePoint.x - size, sourcePoint.y - size, 2 * size, 2 * size);
			g.drawOval(sourcePoint.x - size, sourcePoint.y - size, 2 * size, 2 * size);
		}

		if (link.isTargetHanging()) {
			if (wrong)
				g.setBackgroundColor(ColorConstants.red);
			else
				g.setBackgroundColor(link.isTargetConnected() ? ColorConstants.green : ColorConstants.white);

			Point targetPoint = link.getTargetPoint();
			targetPoint.x = Utilities.getScaled(targetPoint.x, scale);
			targetPoint.y = Utilities.getScaled(targetPoint.y, scale);

			int size = 3;
			g.fillOval(targetPoint.x - size, targetPoint.y - size, 2 * size, 2 * size);
			g.drawOval(targetPoint.x - size, targetPoint.y - size, 2 * size, 2 * size);
		}

		if (!link.isHanging()) {
			if (chordLength < 1000) {
				// Moves the origin to the circle center, so the arc is drawn around (0,0) with the
				// precomputed start and sweep.
				g.translate((int) Math.round(curvePoints[4]), (int) Math.round(curvePoints[5]));
				Path path = new Path(null);

				path.addArc(-arcRadius, -arcRadius, 2 * arcRadius, 2 * arcRadius, arcStart, arcSweep);
				g.drawPath(path);
				path.dispose();

				// The arc's trimmed target end lies on the circle 90 degrees off its tangent
				// direction, so moving there by the radius and rotating by the tangent puts the
				// arrow tip on the arc end, pointing along it.
				double angle = Math.toRadians(tangentAngle - 90 * Math.signum(signedDistance));
				g.translate((float) (arcRadius * Math.cos(angle)), (float) (arcRadius * Math.sin(angle)));
				g.rotate(tangentAngle);
			} else {
				g.drawLine((int) Math.round(curvePoints[0]), (int) Math.round(curvePoints[1]),
						(int) Math.round(curvePoints[2]), (int) Math.round(curvePoints[3]));

				g.translate((int) Math.round(curvePoints[2]), (int) Math.round(curvePoints[3]));
				g.rotate(rotation);
			}

			// Widths up to 1 keep the arrow at its base size; wider lines scale it by w/6 + 5/6,
			// so width 4 gives 1.5.
			if (link.getModel().getLineWidth() > 1) {
				float scale = 0.16666667f * link.getModel().getLineWidth() + 0.8333333f;
				g.scale(scale, scale);
			}

			g.setBackgroundColor(g.getForegroundColor());
			g.fillPolygon(polygonPoints);
		}
	}

	/**
	 * Arrow head triangle with its tip at the origin, pointing along +x: base 8 units back and 3
	 * units to each side.
	 */
	private static final int[] arrowOffsets = { -8, 3, 0, 0, -8, -3 };

	private static final Rectangle scratchRect = new Rectangle();

	public Rectangle getBounds() {
		Point sourcePoint = new Point();
		// A connected end is taken from the element's connectable point; a free end uses the
		// link's own point.
		if (link.isSourceConnected())
			ConnectionHelper.findConnectablePoint(link.getModel().getSource(), sourcePoint);
		else
			sourcePoint = link.getSourcePoint();

		Point targetPoint = new Point();
		if (link.isTargetConnected())
			ConnectionHelper.findConnectablePoint(link.getModel().getTarget(), targetPoint);
		else
			targetPoint = link.getTargetPoint();

		curvePoints[0] = sourcePoint.x;
		curvePoints[1] = sourcePoint.y;
		curvePoints[2] = targetPoint.x;
		curvePoints[3] = targetPoint.y;
		signedDistance = link.getDistance();

		// Rotating the points by minus the link angle lays the chord horizontally, so the arc math
		// below works in a frame where the chord runs along x.
		rotation = (float) Math.toDegrees(Math.atan2(curvePoints[3] - curvePoints[1], curvePoints[2] - curvePoints[0]));

		Utilities.rotatePoints(curvePoints, -rotation, 0, 0);

		curvePoints[4] = (curvePoints[0] + curvePoints[2]) / 2;
		// Half the chord is c and the offset is d; the arc spans twice atan2(|d|, c) and its
		// radius is c / |sin| of that, which equals (c² + d²) / 2|d|. For source (0,0), target
		// (100,0) and distance 50: c = 50, span 90°, radius 50, and the center lands at (50,0), so
		// the arc is a half circle.
		double chordLength = Math.abs(curvePoints[4] - curvePoints[0]);
		double arcAngle = 2 * Math.atan2(Math.abs(signedDistance), chordLength);
		this.chordLength = chordLength / Math.abs(Math.sin(arcAngle));
		curvePoints[5] = curvePoints[1] - signedDistance + this.chordLength * Math.signum(signedDistance);

		float arcAngle2 = (float) Math.toDegrees(arcAngle);

		if (this.chordLength < 1000) {
			double[] arcCurvePoints = new double[6];
			System.arraycopy(curvePoints, 0, arcCurvePoints, 0, arcCurvePoints.length);

			Utilities.rotatePoints(arcCurvePoints, rotation, 0, 0);
			// The distances from the circle center to each element's edge along the arc are turned
			// into sweeps, so the arc starts and ends at the element outlines; a missing element
			// trims nothing.
			double distance0 = link.getModel().getSource() == null ? 0 : ConnectionHelper.getCurvedDistanceToBounds(
					link.getModel().getSource(), arcCurvePoints[4], arcCurvePoints[5], -signedDistance) + 2;
			double distance1 = link.getModel().getTarget() == null ? 0 : ConnectionHelper.getCurvedDistanceToBounds(
					link.getModel().getTarget(), arcCurvePoints[4], arcCurvePoints[5], signedDistance) + 2;

			float sweep0 = (float) Math.toDegrees(2 * Math.asin(0.5 * distance0 / this.chordLength));
			float sweep1 = (float) Math.toDegrees(2 * Math.asin(0.5 * distance1 / this.chordLength));
			// Extra sweep reserved at the target end so the arrow head, about 6 units long, fits
			// after the line.
			float sweepForArrow = (float) Math.toDegrees(Math.asin(6 / this.chordLength));

			// The start angle begins from the chord-relative half span and is shifted past the
			// trimmed sweep at whichever end comes first for this bulge side; the sweep removes
			// both trims and the arrow room from the full span.
			arcStart = 180 - rotation - arcAngle2
					+ (signedDistance > 0 ? sweep1 + sweepForArrow : sweep0)
					- 90 * (float) Math.signum(signedDistance);
			arcSweep = 2 * arcAngle2 - sweep0 - sweep1 - sweepForArrow;
			// Direction of the arc at its trimmed target end, used to rotate the arrow head.
			tangentAngle = rotation + (arcAngle2 - sweep1) * (float) Math.signum(signedDistance);
			Utilities.rotatePoints(curvePoints, rotation, 0, 0);

			// A square around the whole circle, padded by 4 model units and 4 pixels, holds the
			// arc and its arrow.
			bounds.x = (int) Math.floor(scale * (curvePoints[4] - this.chordLength - 4) - 4);
			bounds.y = (int) Math.floor(scale * (curvePoints[5] - this.chordLength - 4) - 4);
			bounds.width = bounds.height = (int) Math
					.ceil(scale * (2 * this.chordLength + 8) + 8);
		} else {
			// The straight line is shortened along its direction by each element's extent, so it
			// runs between outlines.
			curvePoints[0] += link.getModel().getSource() == null ? 0 : ConnectionHelper.getDistanceToBounds(link
					.getModel().getSource(), rotation);
			curvePoints[2] -= link.getModel().getTarget() == null ? 0 : ConnectionHelper.getDistanceToBounds(link
					.getModel().getTarget(), rotation);

			if (curvePoints[2] - curvePoints[0] <= 0) {
				bounds.height = bounds.width = 0;
			} else {
				Utilities.rotatePoints(curvePoints, rotation, 0, 0);
				PrecisionRectangle rect = new PrecisionRectangle();
				Utilities.findBoundsOfPoints(rect, curvePoints);
				bounds = Utilities.getCeilBounds(rect);
				// Padding of 8 model units plus 4 pixels per side leaves room for the arrow head
				// and the end dots.
				bounds.x = Utilities.getScaled(bounds.x - 8, scale) - 4;
				bounds.y = Utilities.getScaled(bounds.y - 8, scale) - 4;
				bounds.width = Utilities.getScaled(bounds.width + 16, scale) + 8;
				bounds.height = Utilities.getScaled(bounds.height + 16, scale) + 8;
			}
		}

		arcRadius = (float) (this.chordLength * scale);

		// Converts every stored coordinate to pixels, so paintFigure uses them without scaling
		// again.
		for (int i = 0; i < curvePoints.length; ++i)
			curvePoints[i] *= scale;

		for (int i = 0; i < arrowOffsets.length; ++i)
			polygonPoints[i] = Utilities.getScaled(arrowOffsets[i], scale);

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean satellite) {
		super.setOperation(operationClass, satellite);
	}
}
