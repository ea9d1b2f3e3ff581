/*
 * Feedback for a curve made of cubic Bézier segments. The model's points are turned into a
 * control-point list when the model does not already store one. paintFigure rotates and scales
 * each segment's control points and draws them as a path. getBounds caches a box relative to the
 * curve's origin and adds the scaled position only at the end. setOperation keeps that cache
 * during move operations, because moving changes only the offset. setScale clears the cache and
 * rebuilds it at once.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class CurveFeedback extends AbstractFeedback {

	/**
	 * Source of the model's point list, its rotation and its position.
	 */
	private EditablePolyline<Curve> polyline;
	/**
	 * Holds the rotated, scaled x,y pairs of the control points. It is reused while the number of
	 * points stays the same.
	 */
	private double[] pointCoords;
	/**
	 * When true, the next getBounds call rebuilds pointBounds from the control points.
	 */
	private boolean boundsDirty = true;
	/**
	 * Cached box of the control points, relative to the curve's origin and at the current scale.
	 */
	private PrecisionRectangle pointBounds = new PrecisionRectangle();
	private org.eclipse.swt.graphics.Path path;

	public CurveFeedback(EditablePolyline<Curve> polyline) {
		this.polyline = polyline;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// The path is kept in a field while it is drawn and is released once the paint is done.
		if (path != null && !path.isDisposed())
			path.dispose();

		path = new org.eclipse.swt.graphics.Path(Display.getCurrent());
		Curve curve = polyline.getModel();
		PointList pointList = curve.isControlPoints() ? curve.getPointList()
				: ModelUtilities.toControlPointList(curve.getPointList(),
						curve.isClosed());

		// The list holds an anchor at index 0, followed by (first control, second control, next
		// anchor) triples. For example, a closed list of 12 points gives 4 segments, and the last
		// one ends back at point 0.
		int segments = pointList.size() / 3;
		if (!curve.isClosed()) {
			segments--;
		}
		PrecisionPoint c = new PrecisionPoint();
		PrecisionPoint c1 = new PrecisionPoint();
		PrecisionPoint c2 = new PrecisionPoint();
		for (int i = 0; i < segments; i++) {
			pointList.getPoint(c1, 1 + 3 * i);
			pointList.getPoint(c2, 2 + 3 * i);
			// Only a closed curve runs past the end of the list, and then its last segment ends on
			// the first point.
			if (3 + 3 * i < pointList.size())
				pointList.getPoint(c, 3 + 3 * i);
			else {
				pointList.getPoint(c, 0);
			}
			// Rotation is applied about the curve's origin before scaling. The translate below
			// then moves the result to the curve's position.
			Utilities.rotatePointByDegrees(c, polyline.getRotation());
			Utilities.rotatePointByDegrees(c1, polyline.getRotation());
			Utilities.rotatePointByDegrees(c2, polyline.getRotation());

			path.cubicTo((float) (c1.preciseX() * scale),
					(float) (c1.preciseY() * scale),
					(float) (c2.preciseX() * scale),
					(float) (c2.preciseY() * scale),
					(float) (c.preciseX() * scale),
					(float) (c.preciseY() * scale));
		}
		if (curve.isClosed()) {
			path.close();
		}

		graphics.translate((float) (polyline.getX() * scale),
				(float) (polyline.getY() * scale));
		graphics.drawPath(path);
		path.dispose();
	}

	@Override
	public Rectangle getBounds() {
		double xOffset = polyline.getX() * scale;
		double yOffset = polyline.getY() * scale;
		if (boundsDirty) {
			Curve curve = polyline.getModel();
			PointList pointList = new PointList();
			if (curve.isControlPoints()) {
				pointList = curve.getPointList();
			} else {
				pointList = ModelUtilities.toControlPointList(
						curve.getPointList(), curve.isClosed());
			}

			// Each control point takes two slots, x and then y.
			int maxLevel = pointList.size() * 2;
			if (pointCoords == null || pointCoords.length != maxLevel)
				pointCoords = new double[maxLevel];
			pointBounds.setPreciseBounds(Double.MAX_VALUE, Double.MAX_VALUE,
					Double.MIN_VALUE, Double.MIN_VALUE);
			double rotationCos = 1;
			double rotationSin = 0;
			double angle = polyline.getRotation();
			boolean isRotated = angle != 0;
			if (isRotated) {
				double rotation = Math.toRadians(angle);
				rotationSin = Math.sin(rotation);
				rotationCos = Math.cos(rotation);
			}
			// The control points are used, not just the curve's own points. Each Bézier segment
			// lies inside the hull of its control points, so their box contains the whole curve.
			for (int i = 0, j = 0; i < maxLevel; i += 2, j++) {
				Point point = pointList.getPoint(j);
				double originX = point.preciseX() * scale;
				double originY = point.preciseY() * scale;
				pointCoords[i] = xOffset + (isRotated ? rotationCos * originX
						- rotationSin * originY : originX);
				pointCoords[i + 1] = yOffset + (isRotated ? rotationCos
						* originY + rotationSin * originX : originY);
				// Removing the offset keeps the coordinates relative to the curve's origin. The
				// cache then stays valid while only the position changes.
				pointCoords[i] -= xOffset;
				pointCoords[i + 1] -= yOffset;
			}
			Utilities.findBoundsOfPoints(pointBounds, /* result */
			pointCoords);
			// One unit is added to the size so the stroke on the right and bottom edges is
			// included.
			pointBounds.setPreciseSize(pointBounds.preciseWidth() + 1,
					pointBounds.preciseHeight() + 1);
		}
		// The current scaled position is added on every call, so a moved curve gets correct bounds
		// even from the cached box.
		bounds = Utilities.getCeilBounds(pointBounds
				.getTranslated(new PrecisionPoint(xOffset, yOffset)));
		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass,
			boolean infiniteScroll) {
		super.setOperation(operationClass, infiniteScroll);
		// Bounds are recomputed for every operation except move operations and their subclasses.
		// The cached box still fits a curve that has only been shifted.
		boundsDirty = operationClass == null
				|| !MoveOperation.class.isAssignableFrom(operationClass);
	}

	@Override
	public void setScale(double scale) {
		super.setScale(scale);
		// Every cached coordinate depends on the scale, so the cache is dropped and rebuilt at
		// once.
		boundsDirty = true;
		getBounds();
	}

}
