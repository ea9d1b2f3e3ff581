/*
 * Keeps a shape's points as doubles so that moving and scaling them do not round them to integers.
 * Every read, write, move and bounds method works on the packed array of x,y pairs. Points come
 * out as PrecisionPoints, and the integer views (toIntArray, getBounds) are only made when asked
 * for.
 */
package com.xj.anylogic.objectmodel.elements.geometry3d;

import java.util.Arrays;

import org.eclipse.draw2d.geometry.Geometry;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A point list that keeps double coordinates (x,y pairs); points read from it are PrecisionPoints.
 * Every PointList operation is overridden to work on the precise values.
 */
public class PrecisionPointList extends PointList {
	/**
	 * Point i is at indices 2i and 2i+1; only the first count*2 entries are points, and the rest
	 * is spare room.
	 */
	private double[] xy = new double[0];
	private int count;

	public PrecisionPointList() {
	}

	/** A list of the points given as x,y pairs. */
	public PrecisionPointList(double[] xy) {
		this.xy = xy.clone();
		// An odd-length array gives a count rounded down, so 5 values make 2 points and the fifth
		// value lies unused.
		count = xy.length / 2;
	}

	/** A precise copy of any point list. */
	public PrecisionPointList(PointList list) {
		// Reading into a PrecisionPoint lets a precise source, through its own override, hand over
		// its double values.
		for (int i = 0; i < list.size(); i++)
			addPoint(list.getPoint(new PrecisionPoint(), i));
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public void setSize(int newSize) {
		// The storage only grows here; shrinking just lowers count and keeps the array as spare
		// room.
		if (newSize * 2 > xy.length)
			xy = Arrays.copyOf(xy, newSize * 2);
		count = newSize;
	}

	@Override
	public void addPoint(int x, int y) {
		insert(x, y, count);
	}

	@Override
	public void addPoint(Point p) {
		insert(p.preciseX(), p.preciseY(), count);
	}

	public void addPoint(double x, double y) {
		insert(x, y, count);
	}

	@Override
	public void insertPoint(Point p, int index) {
		insert(p.preciseX(), p.preciseY(), index);
	}

	private void insert(double x, double y, int index) {
		// An index equal to count is allowed and appends the point.
		if (index < 0 || index > count)
			throw new IndexOutOfBoundsException(index);
		// When full, the capacity doubles, with at least 8 slots (4 points) for an empty list.
		if (count * 2 == xy.length)
			xy = Arrays.copyOf(xy, Math.max(8, xy.length * 2));
		// Shifts the points from index on one pair to the right; with count 2 and index 1,
		// xy[2..3] moves to xy[4..5].
		System.arraycopy(xy, index * 2, xy, index * 2 + 2, (count - index) * 2);
		count++;
		xy[index * 2] = x;
		xy[index * 2 + 1] = y;
	}

	@Override
	public Point removePoint(int index) {
		// getPoint checks the index before anything is shifted, so a bad index leaves the list
		// unchanged.
		Point p = getPoint(index);
		System.arraycopy(xy, index * 2 + 2, xy, index * 2, (count - index - 1) * 2);
		count--;
		return p;
	}

	@Override
	public void removeAllPoints() {
		// Keeps the array as spare room for later points.
		count = 0;
	}

	@Override
	public PrecisionPoint getPoint(int index) {
		return (PrecisionPoint) getPoint(new PrecisionPoint(), index);
	}

	/** Writes the point into p (precisely when p is a PrecisionPoint) and returns p. */
	@Override
	public Point getPoint(Point p, int index) {
		check(index);
		if (p instanceof PrecisionPoint)
			((PrecisionPoint) p).setPreciseLocation(xy[index * 2], xy[index * 2 + 1]);
		else
			p.setLocation(new PrecisionPoint(xy[index * 2], xy[index * 2 + 1]));
		return p;
	}

	@Override
	public void setPoint(Point p, int index) {
		check(index);
		xy[index * 2] = p.preciseX();
		xy[index * 2 + 1] = p.preciseY();
	}

	private void check(int index) {
		if (index < 0 || index >= count)
			throw new IndexOutOfBoundsException(index);
	}

	@Override
	public PrecisionPoint getFirstPoint() {
		return getPoint(0);
	}

	@Override
	public PrecisionPoint getLastPoint() {
		return getPoint(count - 1);
	}

	@Override
	public Rectangle getBounds() {
		if (count == 0)
			return new Rectangle();
		// Starts from opposite extremes so that the first point sets all four bounds.
		double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
		for (int i = 0; i < count * 2; i += 2) {
			x1 = Math.min(x1, xy[i]);
			x2 = Math.max(x2, xy[i]);
			y1 = Math.min(y1, xy[i + 1]);
			y2 = Math.max(y2, xy[i + 1]);
		}
		int ix = (int) Math.floor(x1), iy = (int) Math.floor(y1);
		// Floor and ceil plus 1 cover every point; points (0.5,1.2) and (3.4,2.0) give x 0, y 1,
		// width 5 and height 2.
		return new Rectangle(ix, iy, (int) Math.ceil(x2) - ix + 1, (int) Math.ceil(y2) - iy + 1);
	}

	@Override
	public PrecisionPointList getCopy() {
		// The copy holds only the live coordinates, not the spare room.
		return new PrecisionPointList(toDoubleArray());
	}

	@Override
	public void translate(int dx, int dy) {
		translate((double) dx, (double) dy);
	}

	@Override
	public void translate(Point p) {
		translate(p.preciseX(), p.preciseY());
	}

	public void translate(PrecisionPoint p) {
		translate(p.preciseX(), p.preciseY());
	}

	public void translate(double dx, double dy) {
		for (int i = 0; i < count * 2; i += 2) {
			xy[i] += dx;
			xy[i + 1] += dy;
		}
	}

	@Override
	public void performScale(double f) {
		// Scales both coordinates about the origin.
		for (int i = 0; i < count * 2; i++)
			xy[i] *= f;
	}

	@Override
	public void reverse() {
		// Swaps pairs from both ends inward, and the middle point of an odd count stays where it
		// is.
		for (int i = 0, j = count - 1; i < j; i++, j--) {
			double x = xy[i * 2], y = xy[i * 2 + 1];
			xy[i * 2] = xy[j * 2];
			xy[i * 2 + 1] = xy[j * 2 + 1];
			xy[j * 2] = x;
			xy[j * 2 + 1] = y;
		}
	}

	/** The coordinates rounded to the nearest integers, as x,y pairs. */
	@Override
	public int[] toIntArray() {
		int[] r = new int[count * 2];
		for (int i = 0; i < r.length; i++)
			r[i] = (int) Math.round(xy[i]);
		return r;
	}

	/** A copy of the coordinates as x,y pairs. */
	public double[] toDoubleArray() {
		return Arrays.copyOf(xy, count * 2);
	}

	@Override
	public boolean polygonContainsPoint(int x, int y) {
		return Geometry.polygonContainsPoint(this, x, y);
	}
}
