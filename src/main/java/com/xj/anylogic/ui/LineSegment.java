/*
 * A straight segment stored as one ArcParams built from its start and end, with the two middle
 * arguments set to zero. Length, point-at-offset, nearest point, offset and path drawing are all
 * passed on to it.
 */
package com.xj.anylogic.ui;

import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A straight path segment.
 */
public class LineSegment extends PathSegment {

	private final ArcParams line;

	public LineSegment(PrecisionPoint start, PrecisionPoint end) {
		line = new ArcParams(start.preciseX(), start.preciseY(), 0, 0, end.preciseX(), end.preciseY());
	}

	/**
	 * Returns a new point on each call, so a caller may change it without moving the segment.
	 */
	public PrecisionPoint getStart() {
		return new PrecisionPoint(line.x0, line.y0);
	}

	public PrecisionPoint getEnd() {
		return new PrecisionPoint(line.x1, line.y1);
	}

	public PrecisionPoint getStartPoint() {
		return getStart();
	}

	public PrecisionPoint getEndPoint() {
		return getEnd();
	}

	public double getLength() {
		return line.getLength();
	}

	public void getPointAt(PrecisionPoint result, double offset) {
		line.getPointAt(result, offset);
	}

	public void getNearestPoint(PrecisionPoint result, PrecisionPoint p) {
		line.getNearestPoint(result, p);
	}

	public double getOffset(PrecisionPoint p) {
		return line.getOffset(p);
	}

	public void addToPath(org.eclipse.swt.graphics.Path path, double zoom) {
		line.addToPath(path, zoom);
	}
}
