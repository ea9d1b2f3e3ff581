/*
 * Draws feedback for a flow. Each hanging end gets a dot: red when wrong, green when connected,
 * white otherwise. Once the flow is not hanging, it also shows the polyline with an arrowhead at
 * its end and an hourglass valve. getBounds does the layout paintFigure needs: it copies the model
 * points, snaps the ends onto the connected elements, pulls them back from their borders, finds
 * the arrow and valve angles and the valve position, then returns a padded, scaled box. getBounds
 * must run before paintFigure so pointList exists.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFlow;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

public class FlowFeedback extends AbstractFeedback {

	private EditableFlow editableFlow;

	private PointList pointList;

	private Point valvePoint = new Point();

	private float valveAngle;

	private boolean needsLayout = true;

	public FlowFeedback(EditableFlow f) {
		this.editableFlow = f;
	}

	@Override
	protected void paintFigure(Graphics g) {
		if (editableFlow.isSourceHanging()) {
			if (wrong) {
				g.setBackgroundColor(ColorConstants.red);
			} else {
				g.setBackgroundColor(editableFlow.isSourceConnected() ? ColorConstants.green : ColorConstants.white);
			}
			Point p = editableFlow.getSourcePoint();
			p.x = Utilities.getScaled(p.x, scale);
			p.y = Utilities.getScaled(p.y, scale);
			int l = 3;
			g.fillOval(p.x - l, p.y - l, 2 * l, 2 * l);
			g.drawOval(p.x - l, p.y - l, 2 * l, 2 * l);
		}
		if (editableFlow.isTargetHanging()) {
			if (wrong) {
				g.setBackgroundColor(ColorConstants.red);
			} else {
				g.setBackgroundColor(editableFlow.isTargetConnected() ? ColorConstants.green : ColorConstants.white);
			}
			Point p = editableFlow.getTargetPoint();
			p.x = Utilities.getScaled(p.x, scale);
			p.y = Utilities.getScaled(p.y, scale);
			int l = 3;
			g.fillOval(p.x - l, p.y - l, 2 * l, 2 * l);
			g.drawOval(p.x - l, p.y - l, 2 * l, 2 * l);
		}

		if (!editableFlow.isHanging()) {
			// The origin moves to the flow position in pixels, then the graphics are scaled so the
			// flow-relative points draw in model units. A line width of 1/scale keeps the stroke
			// one pixel wide.
			g.translate(Utilities.getScaled(editableFlow.getX(), scale), Utilities.getScaled(editableFlow.getY(), scale));

			g.scale(scale);
			g.setLineWidthFloat(1 / (float) scale);
			g.drawPolyline(pointList);

			g.pushState();
			g.translate(0.5f, 0.5f);
			g.translate(pointList.getLastPoint());

			// FLOW_ARROW is drawn in a frame rotated to the last segment's direction, with its
			// origin at the end point.
			g.rotate((float) Math.toDegrees(arrowAngle));

			g.drawPolyline(FigureConstants.FLOW_ARROW);
			g.popState();

			// Valve outline: an hourglass turned along the flow direction
			g.translate(valvePoint);
			// valveAngle is in degrees and comes from the valve's two neighbouring points.
			g.rotate(valveAngle);
			g.drawLine(-6, -9, 6, 9);
			g.drawLine(6, 9, -6, 9);
			g.drawLine(-6, 9, 6, -9);
			g.drawLine(6, -9, -6, -9);
		}

	}

	private double arrowAngle;

	private int cachedMinX, cachedMinY;

	@Override
	public Rectangle getBounds() {
		cachedMinX = cachedMinY = Integer.MAX_VALUE;
		bounds.width = bounds.height = Integer.MIN_VALUE;

		Flow model = editableFlow.getModel();
		// The model's points are relative to its X,Y and worked on as a copy, so the model itself
		// is left unchanged.
		pointList = model.getPointList().getCopy();
		// Recalculate connected points before offsetting for X, Y
		Point ps = pointList.getFirstPoint();
		// findConnectablePoint works in absolute coordinates, so the point is shifted there and
		// back.
		ps.translate(new PrecisionPoint(model.getX(), model.getY()));

		if (model.getSource() != null) {
			ConnectionHelper.findConnectablePoint(model.getSource(), ps);
		}

		ps.translate(new PrecisionPoint(-model.getX(), -model.getY()));
		pointList.setPoint(ps, 0);

		ps = pointList.getLastPoint();
		ps.translate(new PrecisionPoint(model.getX(), model.getY()));

		if (model.getTarget() != null) {
			ConnectionHelper.findConnectablePoint(model.getTarget(), ps);
		}
		ps.translate(new PrecisionPoint(-model.getX(), -model.getY()));
		pointList.setPoint(ps, pointList.size() - 1);

		Point p0;
		double angle, d;
		if (model.getSource() != null) {
			ps = pointList.getFirstPoint();
			p0 = pointList.getPoint(1);
			angle = Math.atan2(pointList.getFirstPoint().y - p0.y, pointList.getFirstPoint().x - p0.x);
			// The pull-back is 4 plus up to 4 more on diagonals, since |sin·cos| peaks at 0.5 at
			// 45°. A horizontal segment gets exactly 4 plus the distance to the source's border.
			d = 4 + Math.abs(Math.sin(angle) * Math.cos(angle)) * 8;
			d += ConnectionHelper.getDistanceToBounds(model.getSource(), (float) Math.toDegrees(angle));
			// angle points from the second point to the first, so subtracting moves the first
			// point back toward the second.
			ps.x -= d * Math.cos(angle);
			ps.y -= d * Math.sin(angle);
			pointList.setPoint(ps, 0);
		}

		p0 = pointList.getPoint(pointList.size() - 2);
		// The arrow follows the last segment. The target pull-back below moves along the same
		// line, so the angle still holds afterwards.
		arrowAngle = Math.atan2(pointList.getLastPoint().y - p0.y, pointList.getLastPoint().x - p0.x);

		if (model.getTarget() != null) {
			ps = pointList.getLastPoint();
			d = 4 + ConnectionHelper.getDistanceToBounds(model.getTarget(), (float) Math.toDegrees(arrowAngle));
			ps.x -= d * Math.cos(arrowAngle);
			ps.y -= d * Math.sin(arrowAngle);
			pointList.setPoint(ps, pointList.size() - 1);
		}

		pointList.getPoint(valvePoint, model.getValveIndex());

		try {
			Point p1 = new Point();
			// The valve is turned to the line through the points just before and after it.
			pointList.getPoint(p1, model.getValveIndex() - 1);
			Point p2 = new Point();
			pointList.getPoint(p2, model.getValveIndex() + 1);
			valveAngle = (float) Math.toDegrees(Math.atan2(p2.y - p1.y, p2.x - p1.x));
		} catch (IndexOutOfBoundsException e) {
			// Valve at an end of the polyline: keep the previous angle
		}

		bounds.setBounds(pointList.getBounds());
		// The box is made absolute, padded by 12 model units for the valve and arrow, then scaled
		// to pixels.
		bounds.translate(new PrecisionPoint(editableFlow.getX(), editableFlow.getY()));
		// Leave room for the valve and arrow drawn around the polyline
		bounds.expand(12, 12);
		bounds.performScale(scale);

		return bounds;
	}

}
