/*
 * Draws a pathway whose point list is read in triples. The first points of consecutive triples are
 * joined by dashed black lines. The second and third points of each triple are joined by a solid
 * cross line in the line color, or red when there is none. All second points taken forward,
 * followed by all third points taken backward, close a translucent gray polygon. update builds
 * that polygon and the bounds. containsPoint uses the same polygon, hitting its edges within the
 * offset or its interior.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class PathwayFigure extends AbstractShapeFigure {

	private static final Set<String> relevantProperties = Utilities.createHashSet(new String[] { "x", "y",
			"pointlist changed", "Line Color", "Shape Draw Mode" });

	Pathway pathway;

	/**
	 * Closed polygon built by update from the point list. It is null until update runs, and both
	 * paintFigure and containsPoint use it.
	 */
	private PointList outline;

	public PathwayFigure(Pathway pathwayModel) {
		super(pathwayModel);
		this.pathway = pathwayModel;
	}

	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	public void update() {
		PointList pointList = pathway.getPointList();
		Utilities.findBoundsOfPoints(bounds, pointList);
		bounds.translate(pathway.getX(), pathway.getY());
		bounds.expand(5, 5);

		outline = new PointList();
		// For example, nine points form three triples: points 1, 4 and 7 are added forward, then
		// 8, 5 and 2 backward, which closes the polygon. Points left over beyond a multiple of
		// three are ignored.
		for (int i = 0; i < pointList.size() / 3; i++) {
			outline.addPoint(pointList.getPoint(3 * i + 1));
		}
		for (int i = pointList.size() / 3 - 1; i >= 0; i--) {
			outline.addPoint(pointList.getPoint(3 * i + 2));
		}

		createLineColor(pathway.getLineColor());
	}

	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) pathway.getX(), (float) pathway.getY());

		PointList pointList = pathway.getPointList();
		PrecisionPoint[] points = new PrecisionPoint[6];
		for (int i = 0; i < points.length; i++) {
			points[i] = new PrecisionPoint();
		}
		// Each pass reads six points, triple i and triple i+1, so nine points give passes 0 and 1.
		// The extra cross line on the last pass draws the cross line of the final triple.
		for (int i = 0; i < pointList.size() / 3 - 1; i++) {
			for (int j = 0; j < points.length; j++) {
				pointList.getPoint(points[j], 3 * i + j);
			}
			g.setForegroundColor(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
			g.setAlpha(getAlpha());
			g.setLineStyle(SWT.LINE_CUSTOM);
			g.setLineDash(new int[] { 5, 5 });
			g.setLineWidth(1);
			g.drawLine(points[0], points[3]);

			if (lineColor != null) {
				g.setForegroundColor(lineColor);
			} else {
				g.setForegroundColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			}
			g.setLineStyle(SWT.LINE_SOLID);
			g.setLineWidth(2);
			g.drawLine(points[1], points[2]);

			if (i == pointList.size() / 3 - 2) {
				g.drawLine(points[4], points[5]);
			}
		}

		// Fill alpha is capped at 70, so the polygon stays see-through even when the figure is
		// opaque.
		int alpha = Math.min(getAlpha(), 70);
		Color fillColor = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		g.setAlpha(alpha);
		g.setBackgroundColor(fillColor);
		g.fillPolygon(outline);
	}

	/**
	 * Outline edges are tested first, within offset, then the interior. Both tests use coordinates
	 * relative to the model origin.
	 */
	public boolean containsPoint(double x, double y, int offset) {
		PrecisionPoint test = new PrecisionPoint(x - pathway.getX(), y - pathway.getY());
		PrecisionPoint p1 = new PrecisionPoint();
		PrecisionPoint p2 = new PrecisionPoint();
		for (int i = 0; i < outline.size(); i++) {
			outline.getPoint(p1, i);
			outline.getPoint(p2, (i + 1) % outline.size());
			if (Utilities.segmentContainsPoint(test, p1, p2, offset)) {
				return true;
			}
		}
		return outline.polygonContainsPoint(test.x, test.y);
	}

}
