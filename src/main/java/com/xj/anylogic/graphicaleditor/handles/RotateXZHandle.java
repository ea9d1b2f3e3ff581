/*
 * Draws and hit-tests an arrow handle for rotating an editable about its X and Z axes. getPosition
 * fills the shared points array with an arrow tip and two base corners, whose length shrinks with
 * the cosine of rotationX. It then turns them by rotationZ minus 90 degrees, plus any group
 * rotation, and places the tip relative to the scaled origin. paintFigure, getBounds and
 * containsPoint all use that array. When the arrow is foreshortened below 30 percent, paintFigure
 * draws a small circle instead of the triangle.
 */
package com.xj.anylogic.graphicaleditor.handles;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IRotatableXZ;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.operations.AbstractHandleOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateXZOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Cursor;

public class RotateXZHandle extends AbstractHandle {
	protected static final int DISTANCE = 50;
	protected static final int[] DASH = { 1, 4 };
	private IEditable editable;
	private Rectangle clip = new Rectangle();
	private Point position = new Point(0, 0);
	/**
	 * Holds the tip x and y, then the two base corners, all relative to the editable's scaled
	 * origin.
	 */
	protected double[] points = { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };

	public RotateXZHandle(IEditable editable) {
		this.editable = editable;
	}

	public Class<? extends AbstractHandleOperation> getOperationClass() {
		return RotateXZOperation.class;
	}

	public Cursor getCursor() {
		return AnyLogicCursors.GE_ROTATION;
	}

	protected void paintFigure(Graphics graphics) {
		graphics.getClip(this.clip);
		this.clip.expand(1000, 1000);
		graphics.setClip(this.clip);
		graphics.setAntialias(1);
		graphics.translate(Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale), Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale));
		graphics.setLineStyle(6);
		graphics.setLineDash(DASH);
		int endX = (int)this.points[0];
		int endY = (int)this.points[1];
		graphics.drawLine(0, 0, endX, endY);
		IRotatableXZ model = (IRotatableXZ)this.editable;
		graphics.setLineStyle(1);
		graphics.setAntialias(0);

		// Cosine is even, so fx equals the value used in getPosition; fy is minus sin(rotationX).
		double fx = Math.cos(-Math.PI * model.getRotationX() / 180.0D);
		double fy = Math.sin(-Math.PI * model.getRotationX() / 180.0D);

		// An |fx| under 0.3 means rotationX is within about 17.5 degrees of plus or minus 90. The
		// circle then shows a centre dot when sin(rotationX) is negative and an X otherwise.
		if (Math.abs(fx) < 0.3D) {
			int w = 3;
			int ofsX = Math.round(endX - w);
			int ofsY = Math.round(endY - w);
			graphics.fillOval(ofsX + 1, ofsY + 1, 5, 5);
			graphics.setLineStyle(1);
			graphics.drawOval(ofsX, ofsY, 6, 6);
			if (fy > 0.0D) {
				graphics.drawPoint(endX, endY);
			} else {
				graphics.drawLine(endX - 2, endY - 2, endX + 2, endY + 2);
				graphics.drawLine(endX - 2, endY + 2, endX + 2, endY - 2);
			}
		} else {
			// This local array shadows the field and holds integer copies of the three corners for
			// the polygon calls.
			int[] points = { endX, endY, (int)this.points[2], (int)this.points[3], (int)this.points[4], (int)this.points[5] };
			graphics.fillPolygon(points);
			graphics.drawPolygon(points);
		}
	}

	public Point getPosition() {
		// Capping scale at 1 keeps the arrow at most 50 pixels long when zoomed in, while it still
		// shrinks when zoomed out. Example: scale 0.5 and rotationX 0 give tip (0,25) and base
		// corners (-5,15) and (5,15) before rotation.
		double newScale = Math.min(1.0D, this.scale);
		IRotatableXZ model = (IRotatableXZ)this.editable;
		double fx = Math.cos(Math.PI * model.getRotationX() / 180.0D);
		this.points[0] = 0.0D;
		this.points[1] = (newScale * DISTANCE * fx);

		this.points[2] = -5.0D;
		this.points[3] = ((newScale * DISTANCE - 10.0D) * fx);

		this.points[4] = 5.0D;
		this.points[5] = ((newScale * DISTANCE - 10.0D) * fx);

		// The -90 offset and rotationZ are applied to all three points together, and the group
		// rotation is added when the editable is groupable.
		float angle = -90.0F + model.getRotationZ();
		if ((this.editable instanceof AbstractGroupableEditable))
			Utilities.rotatePoints(this.points, angle + ((AbstractGroupableEditable)this.editable).getRotation(), 0.0D, 0.0D);
		else {
			Utilities.rotatePoints(this.points, angle, 0.0D, 0.0D);
		}
		this.position.x = (Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale) + (int)this.points[0]);
		this.position.y = (Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale) + (int)this.points[1]);
		return this.position;
	}

	public Rectangle getBounds() {
		getPosition();

		// A 100-pixel square centred on the tip, fixed regardless of scale.
		this.bounds.x = (this.position.x - 50);
		this.bounds.y = (this.position.y - 50);
		this.bounds.width = 100;
		this.bounds.height = 100;
		return this.bounds;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	public boolean containsPoint(int x, int y, int treshold) {
		getBounds();

		// A hit is a pointer within 3 + treshold pixels of the arrow tip computed by the getBounds
		// call above.
		double hypot = Math.hypot(x - (Utilities.getScaled(((IPositionable)this.editable).getX(), this.scale) + (int)this.points[0]), y - (Utilities.getScaled(((IPositionable)this.editable).getY(), this.scale) + (int)this.points[1]));

		if (hypot < 3 + treshold) {
			return true;
		}
		return false;
	}
}
