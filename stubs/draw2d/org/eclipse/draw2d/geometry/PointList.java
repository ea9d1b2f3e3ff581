// Replacement for draw2d's PointList, written for this project from its callers.
package org.eclipse.draw2d.geometry;

import java.util.Arrays;

/**
 * A growable list of integer points stored as x,y pairs.
 */
public class PointList {
	private int[] points = new int[0];
	private int size;

	public PointList() {
	}

	/** An empty list with room for the given number of points. */
	public PointList(int capacity) {
		points = new int[capacity * 2];
	}

	public PointList(int[] xy) {
		points = xy.clone();
		size = xy.length / 2;
	}

	public int size() {
		return size;
	}

	public void setSize(int newSize) {
		if (newSize * 2 > points.length)
			points = Arrays.copyOf(points, newSize * 2);
		size = newSize;
	}

	public void addPoint(int x, int y) {
		insertPoint(new Point(x, y), size);
	}

	public void addPoint(Point p) {
		insertPoint(p, size);
	}

	public void insertPoint(Point p, int index) {
		if (index < 0 || index > size)
			throw new IndexOutOfBoundsException(index);
		if (size * 2 == points.length)
			points = Arrays.copyOf(points, Math.max(8, points.length * 2));
		System.arraycopy(points, index * 2, points, index * 2 + 2, (size - index) * 2);
		size++;
		points[index * 2] = p.x;
		points[index * 2 + 1] = p.y;
	}

	public Point removePoint(int index) {
		Point p = getPoint(index);
		System.arraycopy(points, index * 2 + 2, points, index * 2, (size - index - 1) * 2);
		size--;
		return p;
	}

	public void removeAllPoints() {
		size = 0;
	}

	public Point getPoint(int index) {
		return getPoint(new Point(), index);
	}

	/** Writes the point at index into p and returns p. */
	public Point getPoint(Point p, int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException(index);
		p.setLocation(points[index * 2], points[index * 2 + 1]);
		return p;
	}

	public void setPoint(Point p, int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException(index);
		points[index * 2] = p.x;
		points[index * 2 + 1] = p.y;
	}

	public Point getFirstPoint() {
		return getPoint(0);
	}

	public Point getLastPoint() {
		return getPoint(size() - 1);
	}

	/** Smallest rectangle holding every point, each counted as one pixel. */
	public Rectangle getBounds() {
		if (size == 0)
			return new Rectangle();
		int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
		for (int i = 0; i < size * 2; i += 2) {
			x1 = Math.min(x1, points[i]);
			x2 = Math.max(x2, points[i]);
			y1 = Math.min(y1, points[i + 1]);
			y2 = Math.max(y2, points[i + 1]);
		}
		return new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	public PointList getCopy() {
		PointList copy = new PointList();
		copy.points = Arrays.copyOf(points, size * 2);
		copy.size = size;
		return copy;
	}

	public void translate(int dx, int dy) {
		for (int i = 0; i < size * 2; i += 2) {
			points[i] += dx;
			points[i + 1] += dy;
		}
	}

	public void translate(Point p) {
		translate(p.x, p.y);
	}

	/** Scales every coordinate, rounding down. */
	public void performScale(double f) {
		for (int i = 0; i < size * 2; i++)
			points[i] = (int) Math.floor(points[i] * f);
	}

	public void reverse() {
		for (int i = 0, j = size - 1; i < j; i++, j--) {
			int x = points[i * 2], y = points[i * 2 + 1];
			points[i * 2] = points[j * 2];
			points[i * 2 + 1] = points[j * 2 + 1];
			points[j * 2] = x;
			points[j * 2 + 1] = y;
		}
	}

	/** The coordinates as x,y pairs, exactly size() * 2 long. */
	public int[] toIntArray() {
		if (points.length != size * 2)
			points = Arrays.copyOf(points, size * 2);
		return points;
	}

	/** True when (x, y) is within tolerance of one of the segments between consecutive points. */
	public boolean polylineContainsPoint(int x, int y, int tolerance) {
		int[] p = toIntArray();
		for (int i = 2; i < p.length; i += 2) {
			double x1 = p[i - 2], y1 = p[i - 1], dx = p[i] - x1, dy = p[i + 1] - y1;
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len2));
			if (Math.hypot(x - x1 - t * dx, y - y1 - t * dy) <= tolerance)
				return true;
		}
		return false;
	}

	public boolean polygonContainsPoint(int x, int y) {
		return Geometry.polygonContainsPoint(this, x, y);
	}
}
