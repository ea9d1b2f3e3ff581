package com.bbn.openmap.proj;

import java.awt.geom.Point2D;

/**
 * Replacement for OpenMap's projection, written for this project from its callers: maps latitude and
 * longitude (degrees) to pixels of a map image and back.
 */
public interface Projection {
	/** Pixel position of the point. */
	Point2D forward(double lat, double lon);

	/** The point (x = longitude, y = latitude, degrees) at the pixel. */
	Point2D inverse(double x, double y);

	float getScale();

	int getWidth();

	int getHeight();
}
