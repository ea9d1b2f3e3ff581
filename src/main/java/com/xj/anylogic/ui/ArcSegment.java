/*
 * Builds a smooth curve from four points as two circular arcs that share a joint point and a
 * tangent there. The constructor picks equal tangent legs d at both ends and places the joint
 * between the ends of those legs. Length, point lookup, nearest point, offset and path drawing
 * then split their work between the first arc and the second.
 */
package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A curved path segment drawn as two circular arcs (a biarc) joined smoothly: it leaves its start
 * towards the outgoing control point and arrives at its end coming from the incoming one.
 */
public class ArcSegment extends PathSegment {

	private final ArcParams first, second;

	public ArcSegment(PrecisionPoint start, PrecisionPoint startControl, PrecisionPoint endControl, PrecisionPoint end) {
		double x0 = start.preciseX(), y0 = start.preciseY(), x1 = end.preciseX(), y1 = end.preciseY();
		// If the control point coincides with the start, the chord direction is used as the
		// tangent.
		double[] t0 = unit(startControl.preciseX() - x0, startControl.preciseY() - y0, x1 - x0, y1 - y0);
		double[] t1 = unit(x1 - endControl.preciseX(), y1 - endControl.preciseY(), x1 - x0, y1 - y0);
		double vx = x1 - x0, vy = y1 - y0;
		double vt = vx * (t0[0] + t1[0]) + vy * (t0[1] + t1[1]);
		double vv = vx * vx + vy * vy;
		double t0t1 = t0[0] * t1[0] + t0[1] * t1[1];
		double d;
		// When both tangents point the same way the quadratic for d becomes linear; e.g.
		// (0,0)→(10,0) with both tangents (1,0) gives d = 100/40 = 2.5 and a joint at (5,0).
		if (1 - t0t1 < 1e-9) {
			double vt1 = vx * t1[0] + vy * t1[1];
			d = vt1 == 0 ? Math.sqrt(vv) / 2 : vv / (4 * vt1);
		} else {
			// This is the positive root of the condition that the two leg ends lie 2d apart, which
			// makes the joint tangent-continuous.
			d = (-vt + Math.sqrt(vt * vt + 2 * (1 - t0t1) * vv)) / (2 * (1 - t0t1));
		}
		// the joint lies halfway between the two tangent points d away from each end
		double mx = (x0 + d * t0[0] + x1 - d * t1[0]) / 2, my = (y0 + d * t0[1] + y1 - d * t1[1]) / 2;
		first = new ArcParams(x0, y0, t0[0], t0[1], mx, my);
		// The second arc is built backwards from the end along −t1 so that it arrives along t1,
		// then reversed so that it runs from the joint to the end.
		second = new ArcParams(x1, y1, -t1[0], -t1[1], mx, my).reversed();
	}

	private static double[] unit(double x, double y, double fx, double fy) {
		double l = Math.hypot(x, y);
		if (l < 1e-12) {
			x = fx;
			y = fy;
			l = Math.hypot(x, y);
		}
		// A zero chord with no usable control direction falls back to (1,0).
		return l < 1e-12 ? new double[] { 1, 0 } : new double[] { x / l, y / l };
	}

	public ArcParams getStart() {
		return first;
	}

	public ArcParams getEnd() {
		return second;
	}

	public ArcParams getStartArc() {
		return first;
	}

	public ArcParams getEndArc() {
		return second;
	}

	public ArcParams startArc() {
		return first;
	}

	public ArcParams endArc() {
		return second;
	}

	public double getLength() {
		return first.getLength() + second.getLength();
	}

	public void getPointAt(PrecisionPoint result, double offset) {
		double l = first.getLength();
		// An offset past the first arc is shifted into the second; for example, with a first
		// length of 4, an offset of 6 gives 2 on the second arc.
		if (offset <= l) {
			first.getPointAt(result, offset);
		} else {
			second.getPointAt(result, offset - l);
		}
	}

	public void getNearestPoint(PrecisionPoint result, PrecisionPoint p) {
		// Ties go to the first arc; getOffset uses the same test so both methods choose the same
		// arc.
		if (first.distanceTo(p.preciseX(), p.preciseY()) <= second.distanceTo(p.preciseX(), p.preciseY())) {
			first.getNearestPoint(result, p);
		} else {
			second.getNearestPoint(result, p);
		}
	}

	public double getOffset(PrecisionPoint p) {
		if (first.distanceTo(p.preciseX(), p.preciseY()) <= second.distanceTo(p.preciseX(), p.preciseY())) {
			return first.getOffset(p);
		}
		return first.getLength() + second.getOffset(p);
	}

	public void addToPath(org.eclipse.swt.graphics.Path path, double zoom) {
		first.addToPath(path, zoom);
		second.addToPath(path, zoom);
	}
}
