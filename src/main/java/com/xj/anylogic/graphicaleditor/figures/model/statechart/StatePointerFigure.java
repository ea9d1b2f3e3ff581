/*
 * Draws an initial state pointer as a thick line with a dot at its first point and an arrow head
 * at its second, in red when the pointer has no target. An EntryPoint also gets a short bar across
 * the line at its start. The model's point list is relative to the pointer's x and y. update turns
 * it into absolute start and end points, an arrow tip, an angle and padded bounds, and paintFigure
 * draws only from those cached values, so update must run before any paint. containsPoint reads
 * the model again and tests a strip along the line.
 */
package com.xj.anylogic.graphicaleditor.figures.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.EntryPoint;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class StatePointerFigure extends AbstractFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y", "pointlist changed" });

	private InitialStatePointer pointer;

	/**
	 * Absolute endpoints and the line's end point, all computed in update and read by paintFigure.
	 */
	private Point startPoint;
	private Point endPoint;
	private Point arrowTip;

	/**
	 * Direction from start to end in degrees, from atan2, in the range -180 to 180.
	 */
	private float angle;

	public StatePointerFigure(InitialStatePointer pointer) {
		super(pointer);
		this.pointer = pointer;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.setLineWidth(2);
		g.setLineStyle(Graphics.LINE_SOLID);

		Color color = ColorConstants.black;

		if (pointer.getTarget() == null) {
			color = ColorConstants.red;
		}

		g.setForegroundColor(color);
		// The line stops at arrowTip, which is endPoint shifted by the offset from update, rather
		// than at endPoint where the arrow head is drawn.
		g.drawLine(startPoint, arrowTip);

		g.setLineWidth(1);
		g.setBackgroundColor(color);

		g.translate(startPoint.x, startPoint.y);
		// A disk of radius 4 centered on the start point.
		g.fillOval(-4, -4, 8, 8);

		if ((Object) pointer instanceof EntryPoint) {
			// The frame is turned so the bar lies across the line, and then turned back so the
			// translation below runs along the original axes.
			g.rotate(angle - 90);
			g.fillRectangle(-10, -9, 20, 2);
			g.rotate(90 - angle);
		}

		// A relative move, because the origin is already at startPoint; it lands on endPoint.
		g.translate(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
		g.rotate(angle);
		// The arrow polygon is drawn in a frame rotated to the line's angle, so it points from
		// start toward end.
		g.fillPolygon(FigureConstants.TRANSITION_ARROW);
	}

	@Override
	public void update() {
		PointList pointList = pointer.getPointList();

		PrecisionPoint startPoint = new PrecisionPoint();
		PrecisionPoint endPoint = new PrecisionPoint();

		// The point list must hold at least two points; only the first two are used.
		pointList.getPoint(startPoint, 0);
		pointList.getPoint(endPoint, 1);

		Vector arrowOffset = Utilities.getNormalVector(new Vector(startPoint, endPoint));
		// The vector from getNormalVector scaled by -10 gives the offset from endPoint to
		// arrowTip.
		arrowOffset = arrowOffset.getMultiplied(-10);

		PrecisionPoint pointerPoint = new PrecisionPoint(pointer.getX(), pointer.getY());
		this.startPoint = pointList.getPoint(0);
		// Point-list coordinates are relative to the pointer, so adding x and y makes them
		// absolute.
		this.startPoint.translate(pointerPoint);
		this.endPoint = pointList.getPoint(1);
		this.endPoint.translate(pointerPoint);

		arrowTip = new PrecisionPoint(this.endPoint);
		arrowTip.translate(arrowOffset.x, arrowOffset.y);

		// The box of both endpoints grown by 10 on every side. For example, start (0, 0) and end
		// (30, 40) give bounds at (-10, -10) sized 50 by 60.
		bounds.setPreciseBounds(Math.min(this.startPoint.preciseX(), this.endPoint.preciseX()) - 10, Math.min(this.startPoint.preciseY(), this.endPoint.preciseY()) - 10, Math.abs(this.startPoint.preciseX() - this.endPoint.preciseX()) + 20, Math.abs(this.startPoint.preciseY() - this.endPoint.preciseY()) + 20);

		// For example, an end point straight below the start gives 90 degrees, and one straight to
		// the right gives 0.
		angle = (float) Math.toDegrees(Math.atan2(this.endPoint.preciseY() - this.startPoint.preciseY(), this.endPoint.preciseX() - this.startPoint.preciseX()));
	}

	@Override
	public boolean containsPoint(double x, double y, int fuzzyMargin) {
		// The point is converted to the same pointer-relative coordinates as the point list.
		x = x - pointer.getX();
		y = y - pointer.getY();

		PointList list = pointer.getPointList();
		Point p1 = list.getPoint(0);
		Point p2 = list.getPoint(1);

		int proectionLength = p2.x - p1.x;
		int projectionOrthohonal = p2.y - p1.y;

		// The segment's length; for p1 (0, 0) and p2 (30, 40) it is 50.
		double divisor = java.lang.Math.sqrt(proectionLength * proectionLength + projectionOrthohonal * projectionOrthohonal);

		// unit direction of the pointer line
		double directionX = proectionLength / divisor;
		double directionY = projectionOrthohonal / divisor;

		x = x - p1.x;
		y = y - p1.y;

		// ll is the distance along the line from p1, and lt is the signed distance across it. For
		// example, with the segment above, the point (30, 40) gives ll = 18 + 32 = 50 and lt = 24
		// - 24 = 0.
		int ll = (int) (x * directionX + y * directionY);
		int lt = (int) (y * directionX - x * directionY);

		// A hit lies within fuzzyMargin of the line and between just behind p1 and fuzzyMargin
		// past p2; both distances are first truncated to int.
		return lt > -fuzzyMargin && lt <= fuzzyMargin && ll > -fuzzyMargin && ll <= (int) divisor + fuzzyMargin;
	}

}
