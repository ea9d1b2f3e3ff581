/*
 * Feedback figure for an arc shape while it is being edited. paintFigure moves the drawing origin
 * to the arc's centre and rotates it there. During the three arc-geometry operations it first
 * draws the whole ellipse dotted, then draws the arc itself as a path. getBounds rotates the four
 * corners of the ellipse's box, fits a rectangle around them and moves it to the arc's scaled
 * position, so the bounds follow the same centre and rotation that painting uses.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.operations.ArcAngleOperation;
import com.xj.anylogic.graphicaleditor.operations.ArcEndPointOperation;
import com.xj.anylogic.graphicaleditor.operations.ArcMiddlePointOperation;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class ArcFeedback extends AbstractFeedback {
	private EditableArc arc;

	public ArcFeedback(EditableArc arc) {
		this.arc = arc;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// Translating to the scaled centre lets both the ellipse and the arc be drawn with a box
		// from (-x,-y) to (x,y).
		graphics.translate((float) (arc.getX() * scale), (float) (arc.getY() * scale));

		graphics.rotate(Utilities.getFixed45Angle(arc.getRotation()));

		int x = Utilities.doubleToInteger(arc.getWidth() * scale / 2);
		int y = Utilities.doubleToInteger(arc.getHeight() * scale / 2);

		// The full dotted ellipse appears only while the angle, end point or middle point of the
		// arc is being dragged, so the user can see which curve the arc lies on.
		if (operationClass == ArcAngleOperation.class || operationClass == ArcEndPointOperation.class || operationClass == ArcMiddlePointOperation.class) {
			graphics.setLineStyle(Graphics.LINE_DOT);
			graphics.setAntialias(SWT.ON);
			graphics.drawOval(
					-x,
					-y,
					Utilities.doubleToInteger(arc.getWidth() * scale),
					Utilities.doubleToInteger(arc.getHeight() * scale)
					);
		}

		// Both settings are reset here because the dotted, antialiased state from the branch above
		// would otherwise carry over to the arc.
		graphics.setLineStyle(Graphics.LINE_SOLID);
		graphics.setAntialias(SWT.OFF);

		Path path = new Path(Display.getCurrent());
		// SWT treats positive angles as counter-clockwise, so the start angle and the extent are
		// negated to sweep the arc the other way.
		path.addArc(
				-x,
				-y,
				Utilities.doubleToInteger(arc.getWidth() * scale),
				Utilities.doubleToInteger(arc.getHeight() * scale),
				-(float)arc.getStartAngle(),
				-(float)arc.getAngle()
				);
		graphics.drawPath(path);
		// The path holds a native resource and is released as soon as it has been drawn.
		path.dispose();
	}

	@Override
	public Rectangle getBounds() {

		float angle = arc.getRotation();
		boolean isRotated = angle != 0;
		// These are half sizes because the box is centred on the arc's position. For example,
		// width 100, height 60 and scale 2 give the corners (±100, ±60).
		double x = arc.getWidth() * scale / 2;
		double y = arc.getHeight() * scale / 2;
		double rotationSin = 0;
		double rotationCos = 0;

		PrecisionRectangle rect = new PrecisionRectangle();
		PrecisionPoint point = new PrecisionPoint(-x, -y);
		// Sine and cosine are worked out once and reused for all four corners. When the rotation
		// is zero, no corner is rotated.
		if (isRotated) {
			double rotation = Math.toRadians(angle);
			rotationSin = Math.sin(rotation);
			rotationCos = Math.cos(rotation);
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		point.setPreciseLocation(x, y);
		if (isRotated) {
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		point.setPreciseLocation(-x, y);
		if (isRotated) {
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		point.setPreciseLocation(x, -y);
		if (isRotated) {
			Utilities.rotatePointByDegrees(point, rotationSin, rotationCos);
		}
		rect.union(point);

		// The corners were fitted around the origin, so the box is moved to the arc's scaled
		// position only now. It is then grown by 1 on every side so the stroke stays inside.
		point.setPreciseLocation(arc.getX() * scale, arc.getY() * scale);
		rect.translate(point);

		rect.expand(1, 1);

		return bounds = Utilities.getCeilBounds(rect);
	}

}
