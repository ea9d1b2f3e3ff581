/*
 * Draws and hit-tests a rotation knob that sits a fixed distance from the editable's origin,
 * joined to the origin by a dotted line. getPosition rotates an upward offset by the editable's
 * rotation and caches it in offset. paintFigure, getBounds and containsPoint all reuse that cached
 * offset. getBounds and containsPoint refresh it first, while paintFigure draws whatever the last
 * call left.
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
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class RotateHandle extends AbstractHandle {
	private static final int HANDLE_RADIUS = 19;
	private static final int[] DASH_PATTERN = { 1, 4 };
	private IEditable editable;
	private Rectangle clip = new Rectangle();
	private Point position = new Point(0, 0);
	private double[] offset = new double[2];

	public RotateHandle(IEditable editable) {
		this.editable = editable;
	}

	public Class<? extends AbstractHandleOperation> getOperationClass()
	{
		return RotateOperation.class;
	}

	public Cursor getCursor() {
		return AnyLogicCursors.GE_ROTATION;
	}

	protected void paintFigure(Graphics graphics) {
		// Widens the clip by 1000 pixels on each side, so drawing is not limited to the current
		// clip area.
		graphics.getClip(this.clip);
		this.clip.expand(1000, 1000);
		graphics.setClip(this.clip);
		graphics.setAntialias(1);
		// After translating to the scaled origin, the line runs from (0,0) to the cached offset;
		// style 6 is SWT's custom style and uses DASH_PATTERN.
		graphics.translate(Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale), Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale));
		graphics.setLineStyle(6);
		graphics.setLineDash(DASH_PATTERN);
		int endX = (int)this.offset[0];
		int endY = (int)this.offset[1];
		graphics.drawLine(0, 0, endX, endY);
		int w = 3;
		int ofsX = endX - w;
		int ofsY = endY - w;
		graphics.setAntialias(0);
		graphics.fillOval(ofsX + 1, ofsY + 1, 5, 5);
		graphics.setLineStyle(1);
		graphics.drawOval(ofsX, ofsY, 6, 6);
	}

	public Point getPosition() {
		this.offset[0] = 0.0D;
		// (0,-19) points straight up. This distance is not multiplied by scale, so the knob stays
		// 19 pixels from the origin at any zoom.
		this.offset[1] = -19.0D;
		Utilities.rotatePoints(this.offset, ((IRotatable)this.editable).getRotation(), 0.0D, 0.0D);
		this.position.x = (Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale) + (int)this.offset[0]);
		this.position.y = (Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale) + (int)this.offset[1]);
		return this.position;
	}

	public Rectangle getBounds() {
		getPosition();

		// A 38-pixel square centred on the knob.
		this.bounds.x = (this.position.x - 19);
		this.bounds.y = (this.position.y - 19);
		this.bounds.width = 38;
		this.bounds.height = 38;
		return this.bounds;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	public boolean containsPoint(int x, int y, int treshold) {
		getBounds();

		// A hit is a pointer less than 3 + treshold pixels from the knob centre. Example: a
		// treshold of 2 accepts points up to about 5 pixels away.
		double hypot = Math.hypot(x - (Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale) + (int)this.offset[0]), y - (Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale) + (int)this.offset[1]));

		if (hypot < 3 + treshold) {
			return true;
		}
		return false;
	}
}
