/*
 * Draws a polygon node outline from cached integer pixel coordinates that are relative to the
 * node's rounded position. updatePoints fills the cache. getBounds and setScale both call it, so
 * the cache is filled before painting. setOperation marks the cache as stale, except during a
 * move. getBounds then works out the rotated outline in canvas coordinates and returns the shared
 * boundsRect.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonNode;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class PolygoneNodeFeedback extends AbstractFeedback {
	
	private EditablePolygonNode node;
	/**
	 * Holds x,y pairs that are scaled, rotated about the node origin and offset from the rounded
	 * origin, so drawing after the integer translate in paintFigure puts them in place.
	 */
	private int[] pixelCoords;
	/**
	 * Starts true so the first updatePoints fills the cache.
	 */
	private boolean updateNeeded = true;
	private PrecisionRectangle boundsRect = new PrecisionRectangle();
	
	public PolygoneNodeFeedback(EditablePolygonNode node) {
		this.node = node;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate(Utilities.doubleToInteger(node.getX() * scale), Utilities.doubleToInteger(node.getY() * scale));
		g.drawPolygon(pixelCoords);
	}

	@Override
	public Rectangle getBounds() {
		updatePoints();

		// Bounds of the rotated points in canvas coordinates
		double nodeX = node.getX() * scale;
		double nodeY = node.getY() * scale;

		PointList points = node.getPoints();
		int cnt = points.size();
		double[] coordinates = new double[2 * cnt];
		PrecisionPoint p = new PrecisionPoint();
		for (int i = 0; i < cnt; ++i) {
			int k = 2 * i;
			points.getPoint(p, i);
			coordinates[k] = p.preciseX() * scale + nodeX; 
			coordinates[k + 1] = p.preciseY() * scale + nodeY;
		}
		// Rotation is about the scaled node position, which matches the offsets used for
		// pixelCoords.
		Utilities.rotatePoints(coordinates, node.getRotation(), nodeX, nodeY);
		Utilities.findBoundsOfPoints(boundsRect, coordinates);
		// Adds 2 pixels to width and height for the stroke on the right and bottom edges.
		boundsRect.setPreciseSize(boundsRect.preciseWidth() + 2.0, boundsRect.preciseHeight() + 2.0);

		return boundsRect;
	}

	public void updatePoints() {

		double nodeX = node.getX() * scale;
		double nodeY = node.getY() * scale;
		int nodeIntX = Utilities.doubleToInteger(nodeX);
		int nodeIntY = Utilities.doubleToInteger(nodeY);

		if (updateNeeded) {
			if (pixelCoords == null || pixelCoords.length != node.getPointsCount() * 2) {
				pixelCoords = new int[node.getPointsCount() * 2];
			}

			boundsRect.setPreciseBounds(Double.MAX_VALUE, Double.MAX_VALUE, Double.MIN_VALUE, Double.MIN_VALUE);

			double sinA = 0.0;
			double cosA = 1.0;
			double angle = node.getRotation();
			boolean doRotate = angle != 0.0;
			if (doRotate) {
				double arad = Math.toRadians(angle);
				sinA = Math.sin(arad);
				cosA = Math.cos(arad);
			}

			double[] origPoints = node.getModel().getPointList3D().toDoubleArray();
			// The array is always reallocated here, sized to the model's double array.
			pixelCoords = new int[origPoints.length];

			for (int i = 0; i < pixelCoords.length; i += 2) {
				if (scale != 1.0) {
					origPoints[i] *= scale;
					origPoints[i + 1] *= scale;
				}
				// This is the standard rotation: at 90 degrees sin is 1 and cos is 0, so a point
				// (5,0) becomes (0,5).
				pixelCoords[i] = Utilities.doubleToInteger(nodeX + (doRotate ? origPoints[i] * cosA - origPoints[i + 1] * sinA : origPoints[i]));
				pixelCoords[i + 1] = Utilities.doubleToInteger(nodeY + (doRotate ? (origPoints[i + 1] * cosA + origPoints[i] * sinA) : origPoints[i + 1]));
				// Each value is rounded in absolute terms and then has the rounded origin
				// subtracted, so edges fall on the same pixels they would without the translate.
				pixelCoords[i] -= nodeIntX;
				pixelCoords[i + 1] -= nodeIntY;
			}
		} 
	}

	@Override
	public void setOperation(Class<? extends IOperation> imageClass, boolean doVisual) {
		super.setOperation(imageClass, doVisual);
		// A move shifts the whole polygon, which the translate in paintFigure already covers, so
		// the cache is kept during move operations and rebuilt for any other or null operation.
		updateNeeded = imageClass == null || !MoveOperation.class.isAssignableFrom(imageClass);
	}

	@Override
	public void setScale(double newScale) {
		super.setScale(newScale);
		updateNeeded = true;
		// getBounds calls updatePoints, so the cache is rebuilt at the new scale right away
		// instead of at the next paint.
		getBounds();
	}

	
}
