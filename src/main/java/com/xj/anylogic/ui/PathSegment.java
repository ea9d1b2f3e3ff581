package com.xj.anylogic.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * One segment of a path-like markup element (path, wall, queue line, rail track), in the
 * element's own coordinates: a straight LineSegment or a curved ArcSegment.
 */
public abstract class PathSegment {

	/**
	 * The segments of a point list stored as triples (base point at 3k, then its incoming and
	 * outgoing control points): segment k runs from base 3k to base 3k+3, shaped by controls 3k+2
	 * and 3k+4; a closed list also joins the last base to the first.
	 */
	public static List<PathSegment> createSegments(PointList points, boolean closed) {
		int n = points.size() / 3;
		List<PathSegment> segments = new ArrayList<PathSegment>(n);
		int count = closed ? n : n - 1;
		for (int k = 0; k < count; k++) {
			PrecisionPoint p0 = point(points, 3 * k), c0 = point(points, 3 * k + 2);
			PrecisionPoint p1 = point(points, (3 * k + 3) % (3 * n)), c1 = point(points, (3 * k + 4) % (3 * n));
			if (SplineGeometry.isStraitSegment(3 * k, points)) {
				segments.add(new LineSegment(p0, p1));
			} else {
				segments.add(new ArcSegment(p0, c0, c1, p1));
			}
		}
		return segments;
	}

	static PrecisionPoint point(PointList list, int index) {
		PrecisionPoint p = new PrecisionPoint();
		list.getPoint(p, index);
		return p;
	}

	public abstract double getLength();

	/** Writes into result the point at the given length from the segment start. */
	public abstract void getPointAt(PrecisionPoint result, double offset);

	/** Writes into result the point of the segment nearest to p. */
	public abstract void getNearestPoint(PrecisionPoint result, PrecisionPoint p);

	/** The length from the segment start to the point of the segment nearest to p. */
	public abstract double getOffset(PrecisionPoint p);

	/** Appends the segment to an SWT path (from its current point), scaled by zoom. */
	public abstract void addToPath(org.eclipse.swt.graphics.Path path, double zoom);

	public void addTo(org.eclipse.swt.graphics.Path path, double zoom) {
		addToPath(path, zoom);
	}

	public void appendTo(org.eclipse.swt.graphics.Path path, double zoom) {
		addToPath(path, zoom);
	}

	public void appendToPath(org.eclipse.swt.graphics.Path path, double zoom) {
		addToPath(path, zoom);
	}

	public void projectOnto(PrecisionPoint result, PrecisionPoint p) {
		getNearestPoint(result, p);
	}

	public boolean isNear(double x, double y, double tolerance) {
		PrecisionPoint q = new PrecisionPoint();
		getNearestPoint(q, new PrecisionPoint(x, y));
		return Math.hypot(q.preciseX() - x, q.preciseY() - y) <= tolerance;
	}

	public boolean contains(double x, double y, double tolerance) {
		return isNear(x, y, tolerance);
	}

	public boolean containsPoint(double x, double y, double tolerance) {
		return isNear(x, y, tolerance);
	}
}
