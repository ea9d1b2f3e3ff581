/*
 * The constructor derives pixels per radian and the centre's Mercator y once; forward measures
 * from the image centre with them, wrapping longitude differences into -180..180, and inverse
 * reverses this.
 */
package com.bbn.openmap.proj;

import java.awt.geom.Point2D;

/**
 * Replacement for OpenMap's Mercator projection, written for this project from its callers: a
 * spherical Mercator projection centred on (lat, lon) at the map scale 1:scale, for a screen of
 * 96 pixels per inch. Latitudes are kept within +-85 degrees.
 */
public class Mercator implements Projection {
	private static final double EARTH_RADIUS = 6378137.0;
	private static final double PIXELS_PER_METER = 96 / 0.0254;
	private static final double MAX_LAT = 85;
	private final double centerLat, centerLon, centerY, pixelsPerRadian;
	private final float scale;
	private final int width, height;

	public Mercator(float centerLat, float centerLon, float scale, int width, int height) {
		this.centerLat = clampLat(centerLat);
		this.centerLon = centerLon;
		this.scale = scale > 0 ? scale : 1;
		this.width = width;
		this.height = height;
		pixelsPerRadian = EARTH_RADIUS * PIXELS_PER_METER / this.scale;
		centerY = mercatorY(this.centerLat);
	}

	private static double clampLat(double lat) {
		return Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
	}

	private static double mercatorY(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	@Override
	public Point2D forward(double lat, double lon) {
		double dLon = Math.IEEEremainder(lon - centerLon, 360);
		double x = width / 2.0 + Math.toRadians(dLon) * pixelsPerRadian;
		double y = height / 2.0 - (mercatorY(clampLat(lat)) - centerY) * pixelsPerRadian;
		return new Point2D.Double(x, y);
	}

	@Override
	public Point2D inverse(double x, double y) {
		double lon = centerLon + Math.toDegrees((x - width / 2.0) / pixelsPerRadian);
		double my = centerY - (y - height / 2.0) / pixelsPerRadian;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(my)) - Math.PI / 2);
		return new Point2D.Double(Math.IEEEremainder(lon, 360), lat);
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
