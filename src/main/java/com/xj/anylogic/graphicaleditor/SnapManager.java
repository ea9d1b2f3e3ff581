package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.layers.GridLayer;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * While snapping is enabled, rounds coordinates to the grid spacing and angles to a zoom-dependent
 * step.
 */
public class SnapManager {
	
	private static final float DEFAULT_ANGLE_STEP = 1;
	private static final float ZOOM_THRESHOLD_LOW = 48;
	private static final float COARSE_ANGLE_STEP = 15;
	private static final float ZOOM_THRESHOLD_HIGH = 96;
	private static final float FINE_ANGLE_STEP = 5;
	
	/** Holds flag indicating if snap to grid is in effect. */
	private boolean snapEnabled = true;

	/** A reference to the grid. */
	private GridLayer grid;

	/**
	 * Instantiates a new snap policy with the given grid.
	 * 
	 * @param grid
	 */
	protected SnapManager(GridLayer grid) {
		this.grid = grid;
	}

	/**
	 * @param cPoint
	 *            <code>PrecisionPoint</code> with coordinates to be snaped
	 * @return modified point
	 */
	public PrecisionPoint snap(PrecisionPoint cPoint) {
		// Changes the given point in place and returns that same point.
		if (snapEnabled) { // snap to grid coordinates
			cPoint.setPreciseX(Math.round(cPoint.preciseX() / grid.getSpacing()) * grid.getSpacing());
			cPoint.setPreciseY(Math.round(cPoint.preciseY() / grid.getSpacing()) * grid.getSpacing());
		}
		return cPoint;
	}
	
	public double getSnapped(double arg) {
		return snapEnabled ? Math.round(arg / grid.getSpacing()) * grid.getSpacing() : arg;
	}
	
	/**
	 * Rounds to half the grid spacing. With spacing 10, s is 5, 12 gives 10 and 13 gives 15.
	 */
	public int getHalfSnapped(int arg) {
		if (!snapEnabled) {
			return arg;
		}
		int s = grid.getSpacing() / 2;
		return (int)Math.round((double)arg / (double)s) * s;
	}
	
	public Point getSnapped(Point arg) {
		return snap(new PrecisionPoint(arg));
	}
	
	/**
	 * Below zoom 48 the step is 15 degrees, below 96 it is 5, otherwise 1. Adding 360 maps -10 to
	 * 350, which snaps to 345 at a 15-degree step. An angle near 360 can round to 360 itself.
	 */
	public float getSnappedAngle(float angle, int zoom) {
		if (!isEnabled()) {
			return angle;
		}
		float angleStep = DEFAULT_ANGLE_STEP;
		if (zoom < ZOOM_THRESHOLD_LOW) {
			angleStep = COARSE_ANGLE_STEP;
		} else if (zoom < ZOOM_THRESHOLD_HIGH) {
			angleStep = FINE_ANGLE_STEP;
		}
		return Math.round((angle + 360) % 360 / angleStep) * angleStep;
	}

	/**
	 * Turns snap-on-drag on or off.
	 * 
	 * @param flag
	 *            If flag is set to true snap is on.
	 */
	public void setEnabled(boolean flag) {
		snapEnabled = flag;
	}

	/**
	 * Returns <code>true</code> if snap is in effect.
	 * 
	 * @return state of snap
	 */
	public boolean isEnabled() {
		return snapEnabled;
	}

}
