/*
 * Diamond handle at the arc's mid-sweep point, dragged with ArcMiddlePointOperation. getPosition
 * computes the point on the rotated ellipse and keeps it in handlePosition; getBounds refreshes
 * that field, and paintFigure draws around it.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.ArcMiddlePointOperation;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

/**
 * Diamond-shaped handle at the middle of an arc.
 */
public class ArcMiddlePointHandle extends AbstractHandle {

	private EditableArc arc;
	private Point handlePosition = new Point(0, 0);

	// Scratch
	private Point scratchPointA = new Point();
	private Point scratchPointB = new Point();
	private double[] scratchCoords = new double[] { 0, 0 };

	public ArcMiddlePointHandle(EditableArc arc) {
		this.arc = arc;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return ArcMiddlePointOperation.class;
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_HANDLE;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// A 6-pixel square rotated 45° gives the filled diamond, and the blue lines then trace a
		// slightly larger, unrotated diamond outline at radius 4.
		int offset = (6 + 1) / 2;
		graphics.translate(handlePosition.x, handlePosition.y);
		graphics.rotate(45);
		graphics.fillRectangle(-offset, -offset, 6, 6);
		graphics.rotate(-45);
		graphics.setForegroundColor(ColorConstants.blue);
		graphics.drawLine(0, -offset - 1, offset + 1, 0);
		graphics.drawLine(offset + 1, 0, 0, offset + 1);
		graphics.drawLine(0, +offset + 1, -offset - 1, 0);
		graphics.drawLine(-offset - 1, 0, 0, -offset - 1);
	}

	@Override
	public Point getPosition() {
		double x = arc.getX();
		double y = arc.getY();
		double rX = arc.getWidth() / 2.0;
		double rY = arc.getHeight() / 2.0;
		double angleZ = Math.toRadians(arc.getRotation());
		// Takes half the sweep past the start: start 0 with sweep 90 gives 135 here, which is the
		// point (rX·cos 45°, rY·sin 45°) relative to the arc origin.
		double angle = arc.getStartAngle() + 90 + arc.getAngle() / 2.0;
		double x1 = rX * Math.sin(Math.toRadians(angle));
		double y1 = -rY * Math.cos(Math.toRadians(angle));
		double x2 = x1 * Math.cos(angleZ) - y1 * Math.sin(angleZ) + x;
		double y2 = y1 * Math.cos(angleZ) + x1 * Math.sin(angleZ) + y;
		// Truncated to int after scaling, so scale 2 and x2 = 10.7 give 21.
		handlePosition.x = (int) (x2 * scale);
		handlePosition.y = (int) (y2 * scale);
		return handlePosition;
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		int offset = 4;
		// A 9×9 box centred on the handle with offset 4; the inherited hit test still covers only
		// a 6×6 square from its corner.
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
