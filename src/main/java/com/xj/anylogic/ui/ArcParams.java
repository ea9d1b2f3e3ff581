package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * One circular arc of a curved path segment. Angles are in degrees, counterclockwise on screen: the
 * point at angle a is (centerX + r cos a, centerY - r sin a). A piece whose ends are joined by a
 * straight line has radius 0 and keeps its two ends.
 */
public class ArcParams {

	public double centerX, centerY, radius;
	public double startAngle, sweepAngle;
	/** The signed sweep; its sign tells the turning direction. */
	public double angle;
	public final double x0, y0, x1, y1;

	/** The arc leaving (x0, y0) along direction (tx, ty) and ending at (x1, y1). */
	public ArcParams(double x0, double y0, double tx, double ty, double x1, double y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		double wx = x1 - x0, wy = y1 - y0;
		double nx = -ty, ny = tx;
		double wn = wx * nx + wy * ny;
		double ww = wx * wx + wy * wy;
		if (Math.abs(wn) < 1e-9 * Math.max(1, Math.sqrt(ww)) || ww == 0) {
			return;
		}
		double k = ww / (2 * wn);
		centerX = x0 + k * nx;
		centerY = y0 + k * ny;
		radius = Math.abs(k);
		startAngle = angleOf(x0, y0);
		double end = angleOf(x1, y1);
		double a = Math.toRadians(startAngle);
		// moving along increasing angle goes in direction (-sin a, -cos a)
		boolean increasing = tx * -Math.sin(a) + ty * -Math.cos(a) > 0;
		double sweep = end - startAngle;
		if (increasing) {
			sweep = ((sweep % 360) + 360) % 360;
		} else {
			sweep = -((((-sweep) % 360) + 360) % 360);
		}
		sweepAngle = sweep;
		angle = sweep;
	}

	/** The same piece run backwards. */
	public ArcParams reversed() {
		ArcParams r = new ArcParams(x1, y1, 0, 0, x0, y0);
		if (radius > 0) {
			r.centerX = centerX;
			r.centerY = centerY;
			r.radius = radius;
			r.startAngle = startAngle + sweepAngle;
			r.sweepAngle = -sweepAngle;
			r.angle = -sweepAngle;
		}
		return r;
	}

	public boolean isStraight() {
		return radius == 0;
	}

	private double angleOf(double x, double y) {
		return Math.toDegrees(Math.atan2(-(y - centerY), x - centerX));
	}

	public double getLength() {
		return isStraight() ? Math.hypot(x1 - x0, y1 - y0) : radius * Math.toRadians(Math.abs(sweepAngle));
	}

	/** Writes into result the point at the given length from the start (clamped to the piece). */
	public void getPointAt(PrecisionPoint result, double offset) {
		double len = getLength();
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, offset / len));
		if (isStraight()) {
			result.setPreciseLocation(x0 + t * (x1 - x0), y0 + t * (y1 - y0));
		} else {
			setOnCircle(result, startAngle + t * sweepAngle);
		}
	}

	private void setOnCircle(PrecisionPoint result, double degrees) {
		double a = Math.toRadians(degrees);
		result.setPreciseLocation(centerX + radius * Math.cos(a), centerY - radius * Math.sin(a));
	}

	/** Writes into result the point of the piece nearest to p. */
	public void getNearestPoint(PrecisionPoint result, PrecisionPoint p) {
		double px = p.preciseX(), py = p.preciseY();
		if (isStraight()) {
			double dx = x1 - x0, dy = y1 - y0, l = dx * dx + dy * dy;
			double t = l == 0 ? 0 : Math.max(0, Math.min(1, ((px - x0) * dx + (py - y0) * dy) / l));
			result.setPreciseLocation(x0 + t * dx, y0 + t * dy);
			return;
		}
		if (px != centerX || py != centerY) {
			double rel = angleOf(px, py) - startAngle;
			rel = sweepAngle >= 0 ? ((rel % 360) + 360) % 360 : -((((-rel) % 360) + 360) % 360);
			if (Math.abs(rel) <= Math.abs(sweepAngle)) {
				setOnCircle(result, startAngle + rel);
				return;
			}
		}
		double d0 = Math.hypot(px - x0, py - y0), d1 = Math.hypot(px - x1, py - y1);
		result.setPreciseLocation(d0 <= d1 ? x0 : x1, d0 <= d1 ? y0 : y1);
	}

	/** The length from the start to the point of the piece nearest to p. */
	public double getOffset(PrecisionPoint p) {
		PrecisionPoint q = new PrecisionPoint();
		getNearestPoint(q, p);
		if (isStraight()) {
			return Math.hypot(q.preciseX() - x0, q.preciseY() - y0);
		}
		double rel = Math.toDegrees(Math.atan2(-(q.preciseY() - centerY), q.preciseX() - centerX)) - startAngle;
		rel = sweepAngle >= 0 ? ((rel % 360) + 360) % 360 : ((((-rel) % 360) + 360) % 360);
		return Math.min(getLength(), radius * Math.toRadians(rel));
	}

	public double distanceTo(double x, double y) {
		PrecisionPoint p = new PrecisionPoint(x, y), q = new PrecisionPoint();
		getNearestPoint(q, p);
		return Math.hypot(q.preciseX() - x, q.preciseY() - y);
	}

	public boolean isNear(double x, double y, double tolerance) {
		return distanceTo(x, y) <= tolerance;
	}

	/** Appends the piece to an SWT path, scaled by zoom. */
	public void addToPath(org.eclipse.swt.graphics.Path path, double zoom) {
		if (isStraight()) {
			path.lineTo((float) (x1 * zoom), (float) (y1 * zoom));
		} else {
			float r = (float) (radius * zoom);
			path.addArc((float) (centerX * zoom) - r, (float) (centerY * zoom) - r, 2 * r, 2 * r, (float) startAngle, (float) sweepAngle);
		}
	}
}
