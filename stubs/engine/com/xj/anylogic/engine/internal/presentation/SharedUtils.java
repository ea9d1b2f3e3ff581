package com.xj.anylogic.engine.internal.presentation;

import com.bbn.openmap.proj.Projection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Replacement for the runtime library's shared presentation helpers, written for this project from
 * its callers: the distance ruler drawn in the lower left corner of a GIS map.
 */
public final class SharedUtils {
	private static final double EARTH_RADIUS = 6371008.8;

	private SharedUtils() {
	}

	/**
	 * Draws a ruler of a round length (1, 2 or 5 times a power of ten metres) at most a quarter of the
	 * map wide, measured through the projection along the map's middle row; scale enlarges the drawing.
	 */
	public static void drawGISRuler(Graphics2D g, Projection projection, int width, int height, double scale) {
		Point2D a = projection.inverse(0, height / 2.0), b = projection.inverse(100, height / 2.0);
		double metersPerPixel = distance(a.getY(), a.getX(), b.getY(), b.getX()) / 100;
		if (!(metersPerPixel > 0) || width <= 0) {
			return;
		}
		double max = width / 4.0 * metersPerPixel, len = Math.pow(10, Math.floor(Math.log10(max)));
		len *= max / len >= 5 ? 5 : max / len >= 2 ? 2 : 1;
		int px = (int) Math.round(len / metersPerPixel), x0 = (int) (10 * scale), y0 = height - (int) (10 * scale);
		int tick = (int) Math.round(5 * scale);
		String label = len >= 1000 ? Math.round(len / 1000) + " km" : len >= 1 ? Math.round(len) + " m" : len + " m";
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setFont(new Font("Dialog", Font.PLAIN, (int) Math.round(10 * scale)));
		g2.setStroke(new BasicStroke((float) (1.5 * scale)));
		g2.setColor(Color.black);
		g2.drawLine(x0, y0, x0 + px, y0);
		g2.drawLine(x0, y0, x0, y0 - tick);
		g2.drawLine(x0 + px, y0, x0 + px, y0 - tick);
		g2.drawString(label, x0 + (px - g2.getFontMetrics().stringWidth(label)) / 2, y0 - tick);
		g2.dispose();
	}

	/** Great-circle distance in metres between two points given in degrees. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
