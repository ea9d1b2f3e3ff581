package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * A flow of a system dynamics model: a double-lined pipe along its points, ending in an arrow, with
 * the valve on the valve point and a cloud at each end that no stock takes. Connected ends stop
 * just outside their stock.
 */
public class FlowFigure extends AbstractFigure implements Disposable {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "pointlist changed", "Valve Index",
			"Connection Source", "Connection Target", "Color");

	private Flow flow;
	/** The drawn points, relative to the flow position. */
	private PointList points;
	private Point valve = new Point();
	private float valveAngle;
	private float arrowAngle;
	private Color color;

	public FlowFigure(Flow flow) {
		super(flow);
		this.flow = flow;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		points = flow.getPointList().getCopy();
		int last = points.size() - 1;
		placeEnd(flow.getSource(), 0, 1);
		placeEnd(flow.getTarget(), last, last - 1);
		Point before = points.getPoint(last - 1), end = points.getPoint(last);
		arrowAngle = (float) Math.toDegrees(Math.atan2(end.preciseY() - before.preciseY(), end.preciseX() - before.preciseX()));
		int index = Math.max(0, Math.min(last, flow.getValveIndex()));
		points.getPoint(valve, index);
		Point from = points.getPoint(Math.max(0, index - 1)), to = points.getPoint(Math.min(last, index + 1));
		valveAngle = (float) Math.toDegrees(Math.atan2(to.preciseY() - from.preciseY(), to.preciseX() - from.preciseX()));
		bounds.setBounds(points.getBounds());
		bounds.translate(new PrecisionPoint(flow.getX(), flow.getY()));
		// Room for the clouds, the valve and the arrow around the points.
		bounds.expand(18, 18);
		dispose();
		color = flow.getColor() == null ? null : Utilities.createSWTColor(flow.getColor());
	}

	/**
	 * Snaps a connected end onto its stock and pulls it back 4 units out of the stock's bounds
	 * along the segment, so the arrow tip stays visible.
	 */
	private void placeEnd(IConnectable connectable, int index, int neighbour) {
		if (connectable == null) {
			return;
		}
		PrecisionPoint origin = new PrecisionPoint(flow.getX(), flow.getY());
		Point p = points.getPoint(index);
		p.translate(origin);
		ConnectionHelper.findConnectablePoint(connectable, p);
		Point n = points.getPoint(neighbour);
		n.translate(origin);
		double angle = Math.atan2(p.preciseY() - n.preciseY(), p.preciseX() - n.preciseX());
		double d = 4 + ConnectionHelper.getDistanceToBounds(connectable, (float) Math.toDegrees(angle));
		points.setPoint(new PrecisionPoint(p.preciseX() - d * Math.cos(angle) - flow.getX(), p.preciseY() - d * Math.sin(angle) - flow.getY()), index);
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) flow.getX(), (float) flow.getY());
		g.setLineStyle(SWT.LINE_SOLID);
		g.setForegroundColor(FigureConstants.SD_LINE_COLOR);
		g.setLineWidth(5);
		g.drawPolyline(points);
		g.setForegroundColor(ColorConstants.white);
		g.setLineWidth(3);
		g.drawPolyline(points);
		g.setLineWidth(1);
		g.setForegroundColor(FigureConstants.SD_LINE_COLOR);
		g.setBackgroundColor(ColorConstants.white);
		if (flow.getSource() == null) {
			paintAt(g, points.getFirstPoint(), 0, FigureConstants.FLOW_CLOUD_PATH, null);
		}
		if (flow.getTarget() == null) {
			paintAt(g, points.getLastPoint(), 0, FigureConstants.FLOW_CLOUD_PATH, null);
		}
		paintAt(g, points.getLastPoint(), arrowAngle, null, FigureConstants.FLOW_ARROW);
		if (color != null) {
			g.setBackgroundColor(color);
		} else {
			g.setBackgroundPattern(FigurePatterns.SD.getPattern(getAlpha()));
		}
		paintAt(g, valve, valveAngle, null, FigureConstants.FLOW_VALVE_POINTS);
	}

	/** Fills and outlines a path or polygon at the point, turned by the angle in degrees. */
	private void paintAt(Graphics g, Point at, float angle, org.eclipse.swt.graphics.Path path, int[] polygon) {
		g.pushState();
		g.translate(at.x, at.y);
		g.rotate(angle);
		if (path != null) {
			g.fillPath(path);
			g.drawPath(path);
		} else {
			g.fillPolygon(polygon);
			g.drawPolygon(polygon);
		}
		g.popState();
	}

	@Override
	public void dispose() {
		if (color != null && !color.isDisposed()) {
			color.dispose();
		}
		color = null;
	}
}
