/*
 * Draws a polyline's outline at the current zoom, as a closed polygon when the model is closed.
 * updatePoints turns model points into integer screen offsets from the scaled origin, with
 * rotation applied. paintFigure translates the graphics to that origin before drawing them, so
 * getBounds, which calls updatePoints, must run before painting. pointsDirty links the parts: a
 * move operation clears it, so the cached offsets are reused while only the origin changes. A
 * scale change sets it and recomputes at once.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class PolylineFeedback extends AbstractFeedback
{
	private EditablePolyline<Polyline> polyline;
	/**
	 * Flattened x,y pairs in screen pixels, relative to the scaled origin, with rotation already
	 * applied.
	 */
	private int[] screenPoints;
	private boolean pointsDirty = true;
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public PolylineFeedback(EditablePolyline<Polyline> polyline)
	{
		this.polyline = polyline;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		graphics.translate(Utilities.doubleToInteger(polyline.getX() * scale), Utilities.doubleToInteger(polyline.getY() * scale));

		if (polyline.getModel().isClosed())
			graphics.drawPolygon(screenPoints);
		else
			graphics.drawPolyline(screenPoints);
	}

	@Override
	public Rectangle getBounds()
	{
		updatePoints();

		double px = polyline.getX();
		double py = polyline.getY();
		px *= scale;
		py *= scale;

		PointList points = polyline.getPoints();
		// Find bounds of transformed points.
		int size = points.size();
		double[] doubleArr = new double[2 * size];
		PrecisionPoint point = new PrecisionPoint();
		for (int i = 0; i < size; i++)
		{
			int index = 2 * i;
			points.getPoint(point, i);
			doubleArr[index] = point.preciseX() * scale + px;
			doubleArr[index + 1] = point.preciseY() * scale + py;
		}

		// Turns the absolute scaled points about the scaled origin, so the box covers the rotated
		// shape.
		Utilities.rotatePoints(doubleArr, polyline.getRotation(), px, py);

		Utilities.findBoundsOfPoints(preciseBounds, doubleArr);
		// Widens the box by 2 in each dimension, beyond the exact extent of the points.
		preciseBounds.setPreciseSize(preciseBounds.preciseWidth() + 2, preciseBounds.preciseHeight() + 2);
		return preciseBounds;
	}

	public void updatePoints()
	{
		double px = polyline.getX();
		double py = polyline.getY();
		px *= scale;
		py *= scale;
		int scaledX = Utilities.doubleToInteger(px);
		int scaledY = Utilities.doubleToInteger(py);

		if (pointsDirty)
		{
			if (screenPoints == null || screenPoints.length != 2 * polyline.getPointsCount())
				screenPoints = new int[polyline.getPointsCount() * 2];

			preciseBounds.setPreciseBounds(Double.MAX_VALUE, Double.MAX_VALUE, Double.MIN_VALUE, Double.MIN_VALUE);

			double sinAngle = 0;
			double cosAngle = 1;
			double rotation = polyline.getRotation();
			boolean rotated = rotation != 0;
			// Uses the standard rotation x' = cos·x − sin·y, y' = sin·x + cos·y. At 90 degrees, a
			// scaled offset (10, 0) becomes about (0, 10).
			if (rotated)
			{
				double rotationRad = Math.toRadians(rotation);
				sinAngle = Math.sin(rotationRad);
				cosAngle = Math.cos(rotationRad);
			}

			double[] newPoints = polyline.getModel().getPointList3D().toDoubleArray();
			screenPoints = new int[newPoints.length];
			for (int i = 0; i < screenPoints.length; i += 2)
			{
				if (scale != 1)
				{
					newPoints[i] *= scale;
					newPoints[i + 1] *= scale;
				}

				if (rotated)
				{
					screenPoints[i] = Utilities.doubleToInteger(px + (cosAngle * newPoints[i] - sinAngle * newPoints[i + 1]));
					screenPoints[i + 1] = Utilities.doubleToInteger(py + (cosAngle * newPoints[i + 1] + sinAngle * newPoints[i]));
				}
				else
				{
					screenPoints[i] = Utilities.doubleToInteger(px + newPoints[i]);
					screenPoints[i + 1] = Utilities.doubleToInteger(py + newPoints[i + 1]);
				}

				// Subtracting the converted origin keeps the offsets relative, which is what lets
				// a move reuse them unchanged.
				screenPoints[i] -= scaledX;
				screenPoints[i + 1] -= scaledY;
			}
		}
	}

	@Override
	public void setOperation(Class<? extends IOperation> operationClass, boolean activate)
	{
		super.setOperation(operationClass, activate);
		// Any operation other than a MoveOperation or its subclass, or no operation, marks the
		// points for rebuilding. A move keeps the cached offsets.
		this.pointsDirty = operationClass == null || !MoveOperation.class.isAssignableFrom(operationClass);
	}

	@Override
	public void setScale(double scale)
	{
		super.setScale(scale);
		// The cached offsets depend on scale, so they are marked stale and rebuilt right away
		// through getBounds.
		pointsDirty = true;
		getBounds();
	}
}
