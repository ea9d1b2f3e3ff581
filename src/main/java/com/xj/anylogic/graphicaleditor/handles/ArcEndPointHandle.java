/*
 * Round handle at one end of an arc: getPosition places it at the start angle, or at start plus
 * sweep, on the arc's rotated ellipse in scaled coordinates, and stores the result that
 * paintFigure and getBounds then use. Bits in the type pick which end it marks and which drag
 * operation runs.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.ArcAngleOperation;
import com.xj.anylogic.graphicaleditor.operations.ArcEndPointOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class ArcEndPointHandle extends AbstractHandle {

	/**
	 * Bit flags combined in the type; for example START_ANGLE | ANGLE_ONLY_MODE (5) is a start
	 * handle that runs ArcAngleOperation.
	 */
	public static final int START_ANGLE = 1;
	public static final int END_ANGLE = 2;
	public static final int ANGLE_ONLY_MODE = 4;

	private EditableArc arc;
	private Point handlePosition = new Point(0, 0);

	// Scratch
	private Point scratchPointA = new Point();
	private Point scratchPointB = new Point();
	private double[] scratchCoords = new double[] { 0, 0 };

	private int handleType;

	public ArcEndPointHandle(EditableArc arc, int type) {
		this.arc = arc;
		this.handleType = type;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return (handleType & ANGLE_ONLY_MODE) > 0 ? ArcAngleOperation.class : ArcEndPointOperation.class;
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_HANDLE;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Integer division makes the offset 3, so the 6-pixel oval sits roughly centred on the
		// translated origin.
		int offset = (6 + 1) / 2;
		graphics.translate(handlePosition.x, handlePosition.y);
		graphics.rotate(45);
		graphics.fillOval(-offset, -offset, 6, 6);
		// Start handles get a translucent overlay in the foreground colour so the two ends look
		// different, and alpha is reset to opaque afterwards.
		if ((handleType & START_ANGLE) > 0) {
			graphics.setAlpha(HANDLE_ALPHA);
			graphics.setBackgroundColor(HANDLE_FOREGROUND_COLOR);
			graphics.fillOval(-offset, -offset, 6, 6);
		}
		graphics.setAlpha(255);
		graphics.rotate(-45);
		graphics.setForegroundColor(ColorConstants.blue);
		graphics.drawOval(-offset, -offset, 6, 6);
	}

	public int getType() {
		return handleType;
	}

	@Override
	public Point getPosition() {
		double x = arc.getX();
		double y = arc.getY();
		double rX = arc.getWidth() / 2.0;
		double rY = arc.getHeight() / 2.0;
		double angleZ = Math.toRadians(arc.getRotation());
		// Adding 90 turns sin and -cos into cos and sin, so the point is (rX·cos a, rY·sin a); a
		// start angle of 0 lands at (rX, 0) relative to the arc origin.
		double angle = arc.getStartAngle() + 90;
		if ((handleType & START_ANGLE) > 0) {
			// start handle stays at the start angle
		} else {
			// end handle
			angle += arc.getAngle();
		}
		double x1 = rX * Math.sin(Math.toRadians(angle));
		double y1 = -rY * Math.cos(Math.toRadians(angle));
		// Rotates that offset by the arc's rotation and adds the arc origin before scaling.
		double x2 = x1 * Math.cos(angleZ) - y1 * Math.sin(angleZ) + x;
		double y2 = y1 * Math.cos(angleZ) + x1 * Math.sin(angleZ) + y;
		handlePosition.x = (int) (x2 * scale);
		handlePosition.y = (int) (y2 * scale);
		return handlePosition;
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		int offset = 4;
		bounds.x = (int) Math.ceil(handlePosition.x) - offset;
		bounds.y = (int) Math.ceil(handlePosition.y) - offset;
		bounds.width = 9;
		bounds.height = 9;
		return bounds;
	}

	@Override
	public boolean containsPoint(int x, int y, int tolerance) {
		return super.containsPoint(x, y, tolerance);
	}
}
