/*
 * Draws a selection outline for a polygon area at the current zoom: its bounding frame plus the
 * polygon itself. getBounds first rebuilds the integer screenPoints through updatePoints. It then
 * measures the scaled model points, shifted by the scaled origin, into preciseBounds. paintFigure
 * draws screenPoints with the graphics translated to that same origin, so it depends on getBounds
 * having filled them first.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonArea;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class PolygonAreaFeedback extends AbstractFeedback
{
	EditablePolygonArea polygonArea;
	/**
	 * Flattened x,y pairs in screen pixels, relative to the scaled origin of the area.
	 */
	private int[] screenPoints;
	private boolean pointsDirty = true;
	private PrecisionRectangle preciseBounds = new PrecisionRectangle();

	public PolygonAreaFeedback(EditablePolygonArea polygonArea)
	{
		this.polygonArea = polygonArea;
	}

	@Override
	public Rectangle getBounds()
	{
		updatePoints();

		double px = polygonArea.getX();
		double py = polygonArea.getY();
		px *= scale;
		py *= scale;

		PointList points = polygonArea.getPoints();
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

		Utilities.findBoundsOfPoints(preciseBounds, doubleArr);
		// Widens the box by 2 in each dimension, beyond the exact extent of the points.
		preciseBounds.setPreciseSize(preciseBounds.preciseWidth() + 2, preciseBounds.preciseHeight() + 2);
		return preciseBounds;
	}

	@Override
	protected void paintFigure(Graphics graphics)
	{
		// The frame is one short on width and height because draw2d strokes a rectangle one pixel
		// past its given size.
		graphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		graphics.translate(Utilities.doubleToInteger(polygonArea.getX() * scale), Utilities.doubleToInteger(polygonArea.getY() * scale));

		graphics.drawPolygon(screenPoints);
	}

	public void updatePoints()
	{
		double px = polygonArea.getX();
		double py = polygonArea.getY();
		px *= scale;
		py *= scale;
		int scaledX = Utilities.doubleToInteger(px);
		int scaledY = Utilities.doubleToInteger(py);

		if (pointsDirty)
		{
			if (screenPoints == null || screenPoints.length != 2 * polygonArea.getPointsCount())
				screenPoints = new int[polygonArea.getPointsCount() * 2];

			preciseBounds.setPreciseBounds(Double.MAX_VALUE, Double.MAX_VALUE, Double.MIN_VALUE, Double.MIN_VALUE);

			double sinAngle = 0;
			double cosAngle = 1;
			// Rotation is fixed at 0 here, so the loop takes the unrotated branch, with sine and
			// cosine left at 0 and 1.
			double rotation = 0;
			boolean rotated = rotation != 0;
			if (rotated)
			{
				double rotationRad = Math.toRadians(rotation);
				sinAngle = Math.sin(rotationRad);
				cosAngle = Math.cos(rotationRad);
			}

			// The array is read as consecutive x,y pairs. Each pair is scaled, shifted by the
			// unconverted scaled origin, converted to int, then made relative to the converted
			// origin.
			double[] newPoints = polygonArea.getModel().getPointList3D().toDoubleArray();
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

				// At scale 2 with origin x 10 and point x 5: 20 + 10 gives 30, minus 20 leaves 10.
				// paintFigure adds the 20 back through its translate.
				screenPoints[i] -= scaledX;
				screenPoints[i + 1] -= scaledY;
			}
		}
	}
}
