// Replacement for draw2d's Geometry, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * Hit tests on polygons.
 */
public class Geometry {
	private Geometry() {
	}

	/**
	 * True when (x, y) lies on an edge of the closed polygon or inside it by the even-odd rule.
	 */
	public static boolean polygonContainsPoint(PointList polygon, int x, int y) {
		int[] p = polygon.toIntArray();
		int n = p.length / 2;
		boolean inside = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			long x1 = p[j * 2], y1 = p[j * 2 + 1], x2 = p[i * 2], y2 = p[i * 2 + 1];
			if ((x2 - x1) * (y - y1) == (y2 - y1) * (x - x1) && Math.min(x1, x2) <= x && x <= Math.max(x1, x2)
					&& Math.min(y1, y2) <= y && y <= Math.max(y1, y2))
				return true;
			if ((y1 > y) != (y2 > y) && x < x1 + (double) (x2 - x1) * (y - y1) / (y2 - y1))
				inside = !inside;
		}
		return inside;
	}
}
