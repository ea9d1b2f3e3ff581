/*
 * Draws a statechart transition as a polyline with rounded corners, a filled arrowhead at its end
 * and, when there is room, a small symbol for its trigger type at the middle of its length.
 * update() must run before painting. It works out the midpoint and whether to show the symbol,
 * rebuilds the SWT path, records where the arrowhead goes and sets the bounds in absolute
 * coordinates. paintFigure then replays that cached state in coordinates relative to the
 * transition's origin, while containsPoint hit-tests the raw segments and dispose frees the cached
 * path.
 */
package com.xj.anylogic.graphicaleditor.figures.model.statechart;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Branch;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.TriggerEnum;

import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;

public class TransitionFigure extends AbstractFigure implements Disposable {
	/**
	 * True when the SWT window system reported by the platform is Carbon, which switches update()
	 * to a different way of adding corner arcs.
	 */
	private static final boolean isCarbon = "carbon".equals(Platform.getWS());

	/**
	 * Names of the model properties that this figure reports as relevant through
	 * getRelevantProperties.
	 */
	private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y",
	    "pointlist changed", "Connection Source", "Connection Target", "Trigger Type"});

	/**
	 * Point at the middle of the drawn length, in transition-local coordinates; it is only
	 * meaningful while showTrigger is true.
	 */
	private PrecisionPoint midPoint = new PrecisionPoint();
	private Transition transition;
	private boolean showTrigger = false;
	/**
	 * Cached outline built by update() and released in dispose() or when it is rebuilt;
	 * paintFigure draws it as is, so it is null until update() has run.
	 */
	private Path path;

  /**
   * Tip of the arrowhead (the last point) and the direction of the last segment in degrees, both
   * recorded while building the path.
   */
  private Point arrowLocation = new Point();
  private int arrowAngle;

	public TransitionFigure(Transition transition) {
		super(transition);
		this.transition = transition;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.setLineWidth(2);
		g.setLineStyle(SWT.LINE_SOLID);
		// Point lists are relative to the transition's x/y, so the origin is shifted once here and
		// everything below, the arrow included, draws in local coordinates.
		g.translate((float)transition.getX(), (float)transition.getY());
    Color color = ColorConstants.black;
		// A transition missing either end is drawn in red.
		if (transition.getSource() == null || transition.getTarget() == null) {
			color = ColorConstants.red;
		}
    g.setForegroundColor(color);
		g.drawPath(path);
		if (showTrigger) {
			drawTriggerSymbol(g, midPoint);
		}

    // This shift stacks on the earlier one, so the arrow polygon is drawn around the last point
    // and turned to follow the final segment.
    g.translate(arrowLocation.x, arrowLocation.y);
    g.rotate(arrowAngle);
    g.setBackgroundColor(color);
    g.fillPolygon(FigureConstants.TRANSITION_ARROW);
	}


	private void drawTriggerSymbol(Graphics g, Point centerPoint) {
		// The state is pushed so the line width, joins, colours and translations changed by the
		// symbols are undone by popState at the end.
		g.pushState();
		g.setLineWidth(1);
		g.translate(centerPoint);
		if (transition.getTrigger() == TriggerEnum.timeout) {
			int rad = 6;
			g.fillOval(-rad, -rad, 2 * rad, 2 * rad);
			g.drawOval(-rad, -rad, 2 * rad, 2 * rad);
			// Clock hands as one polyline: (0,-5) up to the centre (0,0), then out to (3,2).
			int points[] = new int[6];
			points[1] = -(rad - 1);
			points[4] = 3;
			points[5] = 2;
			g.drawPolyline(points);
		} else if (transition.getTrigger() == TriggerEnum.message) {
			g.setLineJoin(SWT.JOIN_BEVEL);
			int halfWidth = 6;
			int halfHeight = 4;
			Color oldColor = g.getForegroundColor();
			g.setForegroundColor(ColorConstants.white);
			Rectangle rect = new Rectangle(-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight);
			rect.expand(1, 1);
			g.fillRectangle(rect);
			g.drawRectangle(rect);
			g.setForegroundColor(oldColor);

			// Envelope corners p1..p4 around the origin; p0 is the middle of the top edge, list1
			// runs from the bottom corners up to p0, and list2 is the flap triangle from the top
			// corners down to the centre.
			PrecisionPoint p1 = new PrecisionPoint();
			p1.translate(-halfWidth, -halfHeight);
			PrecisionPoint p2 = new PrecisionPoint();
			p2.translate(halfWidth, -halfHeight);
			PrecisionPoint p3 = new PrecisionPoint();
			p3.translate(-halfWidth, halfHeight);
			PrecisionPoint p4 = new PrecisionPoint();
			p4.translate(halfWidth, halfHeight);
			PointList rectList = new PointList();
			rectList.addPoint(p1);
			rectList.addPoint(p2);
			rectList.addPoint(p4);
			rectList.addPoint(p3);
			PrecisionPoint p0 = new PrecisionPoint((p1.preciseX() + p2.preciseX()) / 2, (p1
			    .preciseY() + p2.preciseY()) / 2);
			PointList list1 = new PointList();
			list1.addPoint(p3);
			list1.addPoint(p0);
			list1.addPoint(p4);
			PointList list2 = new PointList();
			list2.addPoint(p1);
			list2.addPoint(new PrecisionPoint());
			list2.addPoint(p2);

			g.fillPolygon(rectList);
			g.drawPolygon(list1);
			g.fillPolygon(list2);
			g.drawPolygon(list2);
			g.drawPolygon(rectList);
		} else if (transition.getTrigger() == TriggerEnum.condition) {
			int rad = 6;
			g.setLineJoin(SWT.JOIN_MITER);
			g.fillOval(-rad, -rad, 2 * rad, 2 * rad);
			g.drawOval(-rad, -rad, 2 * rad, 2 * rad);

			// The question mark is drawn as an arc plus a cubic curve, shifted up 1.5 so that it
			// and the dot below sit centred in the circle.
			g.translate(0, -1.5f);
			Path questPath = new Path(null);
			float r = 2;
			float rd = (float)(r * Math.sqrt(2) / 2);
			questPath.addArc(-r, -r, 2 * r, 2 * (r - 0.3f), 180, -225);
			questPath.cubicTo(0, 2 * rd - 1, 0, rd, 0, r * 2 - 1.5f);
			g.drawPath(questPath);
			questPath.dispose();
			Color old = g.getBackgroundColor();
			g.setBackgroundColor(g.getForegroundColor());
			g.translate(-0.5f, r * 2);
			g.fillOval(0, 0, 1, 1);
			g.drawOval(0, 0, 1, 1);
			g.setBackgroundColor(old);
			questPath.dispose();
		} else if (transition.getTrigger() == TriggerEnum.rate) {
			g.setLineJoin(SWT.JOIN_MITER);
			int x = 7;
			int y = 5;
			int dx = x - 1;
			int dy = y - 1;
			Color oldColor = g.getForegroundColor();
			g.setForegroundColor(ColorConstants.white);
			g.fillRectangle(-x, -y, 2 * x, 2 * y);
			g.drawRectangle(-x, -y, 2 * x, 2 * y);
			g.setForegroundColor(oldColor);
			// An L-shaped pair of axes inside a white box, with a quarter arc above it.
			g.drawPolyline(new int[]{-dx, -dy, -dx, dy, dx, dy});
			g.drawArc(-(x - 3), -(y + 5), 2 * (x + 1), 2 * (y + 1), 180, 90);
		} else if (transition.getTrigger() == TriggerEnum.arrival) {
			g.setLineWidth(1);
			g.setLineJoin(SWT.JOIN_BEVEL);
			int halfWidth = 6;
			int halfHeight = 6;

			Color oldColor = g.getForegroundColor();
			g.setForegroundColor(ColorConstants.white);
			Rectangle rect = new Rectangle(-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight);
			g.fillRectangle(rect);
			g.drawRectangle(rect);
			g.setForegroundColor(oldColor);

			// A dark 11x8 block in the upper part of the white square; the loop punches white
			// cells into it wherever i+j is even (a 3x3 checker of 3x2 cells), and a vertical line
			// on its left edge runs down to the bottom.
			int x = -halfWidth + 1;
			int y = -halfHeight + 1;
			int w = 11;
			int h = 8;
			g.setBackgroundColor(oldColor);
			g.fillRectangle(x, y, w, h);

			g.setBackgroundColor(ColorConstants.white);
			int dx = 3;
			int dy = 2;
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++) {
					if ((i + j) % 2 == 0) {
						g.fillRectangle(x + 1 + i * dx, y + 1 + j * dy, dx, dy);
					}
				}
			g.drawLine(x, y, x, halfHeight - 1);
		}
		g.popState();
	}
	/**
	 * Sets showTrigger and midPoint from the total polyline length: half of (length - 12) is the
	 * distance from the start at which the symbol sits. For example, a single 100-long segment
	 * gives (100-12)/2 = 44, while 31 gives 9.5, which is below 10, so no symbol is shown.
	 */
	private void computeMidPoint() {
		// Transitions leaving a Branch never show a trigger symbol.
		if (transition.getSource() instanceof Branch) {
			showTrigger = false;
			return;
		}
		PointList list = transition.getPointList();
		PrecisionPoint p1 = new PrecisionPoint();
		PrecisionPoint p2 = new PrecisionPoint();
		double len = 0;
		for (int i = 0; i < list.size() - 1; i++) {
			list.getPoint(p1, i);
			list.getPoint(p2, i + 1);
			len += p1.getDistance(p2);
		}
		len -= 12;
		len /= 2;
		if (len < 10) {
			showTrigger = false;
			return;
		}
		showTrigger = true;
		double sum = 0;
		for (int i = 0; i < list.size() - 1; i++) {
			list.getPoint(p1, i);
			list.getPoint(p2, i + 1);
			double seg = p1.getDistance(p2);
			// Walks the segments until the target distance falls inside one, then interpolates
			// along it; the result is truncated to whole pixels.
			if (sum + seg > len) {
				double delta = len - sum;
				double x = p1.preciseX() + (p2.preciseX() - p1.preciseX()) / seg * delta;
				double y = p1.preciseY() + (p2.preciseY() - p1.preciseY()) / seg * delta;
				midPoint.setPreciseLocation((int)x, (int)y);
				return;
			}
			sum += seg;
		}
		// Fallback if no segment was reached: the midpoint between the first and last points.
		Point pst = list.getFirstPoint();
		Point pend = list.getLastPoint();
		midPoint.setPreciseLocation((pst.preciseX() + pend.preciseX()) / 2,
		    (pst.preciseY() + pend.preciseY()) / 2);
	}

	@Override
	public void update() {
		computeMidPoint();
		if (showTrigger) {
			// While it is being accumulated, bounds keeps the minimum x/y in x/y and the maximum
			// x/y in width/height, seeded either by a 20x20 box around the symbol or by extremes
			// that any point will replace.
			double rad = 10;
			bounds.setPreciseLocation(midPoint.preciseX() - rad, midPoint.preciseY() - rad);
			bounds.setPreciseSize(midPoint.preciseX() + rad, midPoint.preciseY() + rad);
		} else {
			bounds.x = Integer.MAX_VALUE;
			bounds.y = Integer.MAX_VALUE;
			bounds.width = Integer.MIN_VALUE;
			bounds.height = Integer.MIN_VALUE;
		}

		PointList pl = transition.getPointList();
		if (path != null) path.dispose();
		path = new Path(null);
		Point p0 = new Point();
		Point p1 = new Point();
		Point p2 = new Point();
		for (int i = 0; i < pl.size(); i++) {
			pl.getPoint(p0, i);
			if (p0.x < bounds.x) bounds.x = p0.x;
			if (p0.x > bounds.width) bounds.width = p0.x;
			if (p0.y < bounds.y) bounds.y = p0.y;
			if (p0.y > bounds.height) bounds.height = p0.y;

			if (i == 0) {
				path.moveTo(p0.x, p0.y);
				path.lineTo(p0.x, p0.y);
			} else {
				pl.getPoint(p1, i - 1);

				// Each corner is rounded with a tangent radius of 10, halved to half the segment
				// length when a segment is shorter than 20 (a 12-long segment gives 6); points
				// closer than 1 pixel are skipped and add no corner.
				double tangRadius = 10;
				double d = Math.hypot(p0.y - p1.y, p0.x - p1.x);
				if (d < 1) continue;
				if (d < tangRadius * 2) {
					tangRadius = d / 2;
				}
				double ang1 = Math.atan2(p0.y - p1.y, p0.x - p1.x);
				double xf = p0.x - tangRadius * Math.cos(ang1);
				double yf = p0.y - tangRadius * Math.sin(ang1);
				if (i < pl.size() - 1) {
					pl.getPoint(p2, i + 1);
					d = Math.hypot(p0.y - p2.y, p0.x - p2.x);
					if (d < 1) continue;
					if (d < tangRadius * 2) {
						tangRadius = d / 2;
						xf = p0.x - tangRadius * Math.cos(ang1);
						yf = p0.y - tangRadius * Math.sin(ang1);
					}
					double ang2 = Math.atan2(p2.y - p0.y, p2.x - p0.x);
					// Offset from the tangent point to the arc centre: for a right-angle turn
					// (ang1=0, ang2=pi/2) tan(pi/4)=1, so curve=10; a nearly straight joint makes
					// tan blow up, and above 500 the corner becomes a plain lineTo.
					double curve = tangRadius * Math.tan((Math.PI - ang2 + ang1) / 2);
					if (Math.abs(curve) < 500) {
						double x2 = xf + curve * Math.sin(-ang1);
						double y2 = yf + curve * Math.cos(-ang1);
						float sangle = 180 - (float)Math.toDegrees(ang1) - 90 * (float)Math.signum(curve);
						float degrees = 360 - (float)Math.toDegrees(ang2 - ang1);
						degrees = degrees % 360;
						if (curve > 0) {
							degrees -= 360;
						}
						double absCurve = Math.abs(curve);
						float dd = (float)(absCurve * 2);
						if (isCarbon) { // on Carbon the arc is added between explicit moves to the
							// end of the corner
							path.lineTo((float)xf, (float)yf);
							double xf2 = p0.x + tangRadius * Math.cos(ang2);
							double yf2 = p0.y + tangRadius * Math.sin(ang2);
							path.moveTo((float)xf2, (float)yf2);
							path.addArc((float)(x2 - absCurve), (float)(y2 - absCurve), dd, dd,
							    sangle, degrees);
							// Moving again to the corner's exit point makes the next segment start
							// where the arc ends.
							path.moveTo((float)xf2, (float)yf2);
						} else {
							path.addArc((float)(x2 - absCurve), (float)(y2 - absCurve), dd, dd,
							    sangle, degrees);
						}
					} else {
						path.lineTo(p0.x, p0.y);
					}
				} else {
					// The line stops one tangent radius short of the last point so that the
					// arrowhead drawn there covers the rest.
					path.lineTo((int)Math.round(xf), (int)Math.round(yf));
					// remember arrow position and angle
          arrowLocation = p0;
          arrowAngle = (int)Math.toDegrees(ang1);
				}
			}
		}
		// Turns the max coordinates into sizes with 4 pixels of padding on each side, then moves
		// the box into absolute coordinates.
		bounds.width += 8 - bounds.x;
		bounds.height += 8 - bounds.y;
		bounds.x += transition.getX() - 4;
		bounds.y += transition.getY() - 4;
	}

	@Override
	public boolean containsPoint(double x, double y, int eps) {
		double localX = x - transition.getX();
		double localY = y - transition.getY();
		PointList pl = transition.getPointList();
		Point p0 = new Point();
		Point p1 = new Point();
		for (int i = 1; i < pl.size(); i++) {
			pl.getPoint(p0, i - 1);
			pl.getPoint(p1, i);
			if (p0.equals(p1)) continue;
			int xd = p1.x - p0.x;
			int yd = p1.y - p0.y;
			double lenseg = Math.sqrt(xd * xd + yd * yd);
			double xc = xd / lenseg;
			double yc = yd / lenseg;
			x = localX - p0.x;
			y = localY - p0.y;

			int dist = (int)(x * xc + y * yc);
			int dist2 = (int)(y * xc - x * yc);
			if (dist2 > -eps && dist2 <= eps && dist > -eps && dist <= (int)lenseg + eps) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		if (path != null) path.dispose();
	}
}
