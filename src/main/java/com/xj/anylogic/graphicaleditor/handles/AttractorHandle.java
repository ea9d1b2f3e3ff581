/*
 * Rotation handle drawn as a small arrowhead at a fixed screen distance from the editable's origin
 * and dragged with RotateOperation. getPosition fills points with a control point and three
 * triangle vertices, rotates them and returns the control point. paintFigure and containsPoint
 * both reuse those points. The editable must implement IPositionable and IRotatable for the casts
 * to succeed.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

public class AttractorHandle extends AbstractHandle {

	protected static final int[] DASH = { 1, 4 };
	/**
	 * Four x,y pairs in screen pixels relative to the editable origin: pair 0 is the control point
	 * and pairs 1–3 are the triangle.
	 */
	protected double[] points = { 0, 0, -3, 0, 0, 5, 3, 0 };
	private Rectangle clipRect = new Rectangle();
	protected IEditable editable;

	private PrecisionPoint handlePosition = new PrecisionPoint(0, 0);

	public AttractorHandle(IEditable editable) {
		this.editable = editable;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return RotateOperation.class;
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_ROTATION;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Expands the clip by 1000 on each side so that drawing outside the handle's own bounds is
		// not cut off.
		graphics.getClip(clipRect);
		clipRect.expand(1000, 1000);
		graphics.setClip(clipRect);
		graphics.setAntialias(SWT.ON);
		IPositionable positionable = (IPositionable) editable;
		graphics.translate((float) (positionable.getX() * scale), (float) (positionable.getY() * scale));
		graphics.setLineStyle(SWT.LINE_SOLID);
		PointList polygon = new PointList();
		// Starts at 1 to skip the control point, so the eight values give a three-vertex polygon.
		for (int i = 1; i < points.length / 2; i++) {
			polygon.addPoint(new PrecisionPoint(points[2 * i], points[2 * i + 1]));
		}
		graphics.fillPolygon(polygon);
		graphics.drawPolygon(polygon);
	}

	@Override
	public Point getPosition() {
		double radius = getRadius();
		double height = getHeight();
		// Built unrotated, with the control point at (0, radius), an 8-wide base there and the tip
		// height further out. Radius and height are not scaled, so the arrow keeps its pixel size
		// at any zoom.
		points[0] = 0;
		points[1] = radius;
		points[2] = +4;
		points[3] = radius;
		points[4] = 0;
		points[5] = radius + height;
		points[6] = -4;
		points[7] = radius;
		Utilities.rotatePoints(points, getRotation(), 0, 0);
		IPositionable positionable = (IPositionable) editable;
		handlePosition.setPreciseX(positionable.getX() * scale + points[0]);
		handlePosition.setPreciseY(positionable.getY() * scale + points[1]);
		return handlePosition;
	}

	protected float getRotation() {
		return -90 + ((IRotatable) editable).getRotation();
	}

	protected double getHeight() {
		return 7;
	}

	protected double getRadius() {
		return 12;
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		// A square of side 2·radius (24) centred on the control point.
		bounds.x = (int) (handlePosition.x - getRadius());
		bounds.y = (int) (handlePosition.y - getRadius());
		bounds.width = (int) (getRadius() * 2);
		bounds.height = (int) (getRadius() * 2);
		return bounds;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(int x, int y, int tolerance) {
		getBounds();
		double r = 3; // minor radius
		// take control point position
		IPositionable positionable = (IPositionable) editable;
		// Hits when the click lies within 3 + tolerance pixels of the control point refreshed by
		// getBounds above; tolerance 2 accepts distances under 5.
		double distance = Math.hypot(x - (int) (positionable.getX() * scale + points[0]), y - (int) (positionable.getY() * scale + points[1]));
		if (distance < r + tolerance) {
			return true;
		}
		return false;
	}
}
