package com.bbn.openmap.layer.shape.areas;

import com.bbn.openmap.layer.shape.SpatialIndex;
import com.bbn.openmap.proj.Projection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Properties;

/**
 * Replacement for OpenMap's area shape layer, written for this project from its callers: draws the
 * records of the shape file named by the "shapeFile" property through a projection, areas filled with
 * "fillColor" and outlined, lines and points in "lineColor" (colours as 0xAARRGGBB hex).
 */
public class AreaShapeLayer {
	private Properties properties = new Properties();
	private SpatialIndex spatialIndex;

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public SpatialIndex getSpatialIndex() {
		return spatialIndex;
	}

	/** Reads the shape file and draws it; a file that cannot be read draws nothing. */
	public void renderDataForProjection(Projection projection, Graphics2D g) {
		String shapeFile = properties.getProperty("shapeFile");
		if (shapeFile == null) {
			return;
		}
		Color line = color("lineColor"), fill = color("fillColor");
		g.setStroke(new BasicStroke(1f));
		try {
			spatialIndex = new SpatialIndex(shapeFile);
			for (SpatialIndex.Record r : spatialIndex.records()) {
				Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
				for (double[] part : r.parts) {
					for (int i = 0; i + 1 < part.length; i += 2) {
						Point2D p = projection.forward(part[i + 1], part[i]);
						if (r.kind == SpatialIndex.Kind.POINT) {
							path.append(new Ellipse2D.Double(p.getX() - 2, p.getY() - 2, 4, 4), false);
						} else if (i == 0) {
							path.moveTo(p.getX(), p.getY());
						} else {
							path.lineTo(p.getX(), p.getY());
						}
					}
					if (r.kind == SpatialIndex.Kind.AREA && part.length > 0) {
						path.closePath();
					}
				}
				if (r.kind != SpatialIndex.Kind.LINE && fill != null) {
					g.setColor(fill);
					g.fill(path);
				}
				if (line != null) {
					g.setColor(line);
					g.draw(path);
				}
			}
		} catch (IOException | RuntimeException e) {
			// an unreadable or broken file leaves what was drawn so far
		}
	}

	private Color color(String key) {
		String s = properties.getProperty(key);
		try {
			Color c = s == null ? null : new Color((int) Long.parseLong(s, 16), true);
			return c == null || c.getAlpha() == 0 ? null : c;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
