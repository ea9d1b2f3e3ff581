/*
 * Draws a straight segment from (x, y) to (x + dX, y + dY). update() stores both end points in
 * absolute coordinates and pads the bounds by half the line width plus one. paintFigure() strokes
 * the segment only when a line color exists, using the material pattern if one is set.
 * containsPoint() rejects points outside the padded bounds, then measures the distance to the line
 * through the stored end points.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class LineFigure extends AbstractShapeFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"dX",
		"dY",
		"Line Width",
		"Line Color",
		"Line Style"
	});

	private Line line;

	//coordinates of start and end points, converted to absolute ones in update()
	double[] points = new double[4];

	public LineFigure(Line line) {
		super(line);
		this.line = line;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	public void update() {
		// Example: line width 4 gives a border of 3, so the bounds grow by 6 along each axis.
		// Without a line color there is no padding.
		double border = (line.getLineColor() == null) ? 0 : line.getLineWidth() / 2.0 + 1;
		points[0] = line.getX();
		points[1] = line.getY();
		points[2] = line.getX() + line.getDX();
		points[3] = line.getY() + line.getDY();
		Utilities.convertToAbsolute(points, line.getGroup());
		Utilities.findBoundsOfPoints(bounds, points);
		bounds.x -= border;
		bounds.y -= border;
		bounds.width += 2 * border;
		bounds.height += 2 * border;

		createLineColor(line.getLineColor());
	}

	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);

		if (lineColor != null) {
			g.setLineAttributes(new LineAttributes((float) line.getLineWidth()));
			Utilities.applyLineStyle(g, line.getLineStyle(), line.getLineWidth());
			if (line.getLineMaterial() != null) {
				g.setForegroundPattern(Utilities.getPatternForMaterial(line.getLineMaterial(), getAlpha()));
			} else {
				g.setForegroundColor(lineColor);
				g.setAlpha(lineColorAlpha);
			}

			Path path = new Path(Display.getCurrent());
			path.moveTo((float) line.getX(), (float) line.getY());
			path.lineTo((float) (line.getX() + line.getDX()), (float) (line.getY() + line.getDY()));
			g.drawPath(path);
			path.dispose();
		}
		Utilities.dropLineStyle(g);
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		if (!bounds.getExpanded(tolerance, tolerance).contains(
			Utilities.doubleToInteger(x), Utilities.doubleToInteger(y))
		) return false;
		double dx = points[2]-points[0];
		double dy = points[3]-points[1];
		// Squaring this cross term and dividing by the squared segment length gives the squared
		// distance from (x, y) to the line. Example: ends (0,0) and (10,0) with point (5,2) give
		// cross 20, 400/100 = 4, so the distance is 2.
		double cross = dx*y - dy*x + (points[0]*points[3] - points[2]*points[1]);
		// The hit band is half the line width plus tolerance. The bounds check above keeps hits
		// near the segment rather than anywhere along the infinite line.
		double reach = tolerance + line.getLineWidth() / 2.0;
		return cross*cross / (dx*dx+dy*dy) <= reach*reach;
	}
}
