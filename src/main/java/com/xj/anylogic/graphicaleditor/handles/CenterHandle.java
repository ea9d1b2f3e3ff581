/*
 * Round move handle at the editable's centre, found by adding getCenterDelta to its position in
 * model units and then scaling. getBounds refreshes centerPoint and a 7×7 box around it, and
 * paintFigure draws from both, so it shows whatever the last getBounds left. The editable must
 * implement IPositionable and ICenterable.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class CenterHandle extends AbstractHandle {

	private IEditable editable;

	// Scratch
	private Rectangle scratchRect = new Rectangle();
	private Point centerPoint = new Point(0, 0);
	private double[] scratchCoords = new double[] { 0, 0 };

	public CenterHandle(IEditable editable) {
		this.editable = editable;
	}

	@Override
	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return MoveOperation.class;
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_MOVE;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Draws a filled circle inset by 1 inside the bounds, then a 3-pixel X at the centre, then
		// the outline on the bounds edge.
		graphics.fillOval(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
		graphics.drawLine(centerPoint.x - 1, centerPoint.y - 1, centerPoint.x + 1, centerPoint.y + 1);
		graphics.drawLine(centerPoint.x + 1, centerPoint.y - 1, centerPoint.x - 1, centerPoint.y + 1);
		graphics.drawOval(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}

	@Override
	public Point getPosition() {
		IPositionable positionable = (IPositionable) editable;
		double[] center = ((ICenterable) editable).getCenterDelta();
		// The delta is added before scaling: x = 100, delta 10 and scale 2 give 220.
		centerPoint.x = (int) ((positionable.getX() + center[0]) * scale);
		centerPoint.y = (int) ((positionable.getY() + center[1]) * scale);
		return centerPoint;
	}

	@Override
	public Rectangle getBounds() {
		getPosition();
		int offset = 3;
		bounds.x = (int) Math.ceil(centerPoint.x) - offset;
		bounds.y = (int) Math.ceil(centerPoint.y) - offset;
		bounds.width = 7;
		bounds.height = 7;
		return bounds;
	}
}
