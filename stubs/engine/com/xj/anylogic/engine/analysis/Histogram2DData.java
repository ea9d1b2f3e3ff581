package com.xj.anylogic.engine.analysis;

/**
 * Replacement for the runtime library's 2D histogram data, written for this project from its callers:
 * counts (x, y) samples in a grid of cells; each envelope is a share (0..1) of the samples in a column
 * lying below the envelope line. An empty range is widened to one.
 */
public class Histogram2DData {
	final int nx, ny;
	final double xFrom, xTo, yFrom, yTo;
	final double[] envelopes;
	final int[][] counts;

	public Histogram2DData(int nx, double xFrom, double xTo, int ny, double yFrom, double yTo, double[] envelopes) {
		for (double e : envelopes) {
			if (!(e >= 0 && e <= 1)) {
				throw new IllegalArgumentException("Envelope out of 0..1: " + e);
			}
		}
		this.nx = Math.max(1, nx);
		this.ny = Math.max(1, ny);
		this.xFrom = xFrom;
		this.xTo = xTo > xFrom ? xTo : xFrom + 1;
		this.yFrom = yFrom;
		this.yTo = yTo > yFrom ? yTo : yFrom + 1;
		this.envelopes = envelopes.clone();
		counts = new int[this.nx][this.ny];
	}

	/** Counts the sample in its cell; samples outside the grid are not counted. */
	public void add(double x, double y) {
		int i = (int) Math.floor((x - xFrom) / (xTo - xFrom) * nx), j = (int) Math.floor((y - yFrom) / (yTo - yFrom) * ny);
		if (i >= 0 && i < nx && j >= 0 && j < ny) {
			counts[i][j]++;
		}
	}
}
