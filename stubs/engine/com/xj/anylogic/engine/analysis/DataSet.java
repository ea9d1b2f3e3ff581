package com.xj.anylogic.engine.analysis;

/**
 * Replacement for the runtime library's data set, written for this project from its callers: the
 * latest (x, y) points, up to the capacity given; older points are dropped.
 */
public class DataSet {
	private final double[] xs, ys;
	private int size;

	public DataSet(int capacity) {
		xs = new double[Math.max(1, capacity)];
		ys = new double[xs.length];
	}

	public void add(double x, double y) {
		if (size == xs.length) {
			System.arraycopy(xs, 1, xs, 0, size - 1);
			System.arraycopy(ys, 1, ys, 0, size - 1);
			size--;
		}
		xs[size] = x;
		ys[size++] = y;
	}

	public int size() {
		return size;
	}

	public double getX(int i) {
		return xs[i];
	}

	public double getY(int i) {
		return ys[i];
	}
}
