/*
 * Draws an ellipse centred on (x, y) and rotated; when the circle flag is set, Radius X is used
 * for both axes. update() pads the radii by half the line width, rotates the box corners and takes
 * their absolute bounds. paintFigure() fills and then strokes one closed arc path, preferring
 * material patterns over colors. containsPoint() undoes group, position and rotation, then tests
 * against an outer ellipse grown by tolerance. When there is no fill, it also tests against an
 * inner ellipse, so only the ring counts as a hit.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class OvalFigure extends AbstractShapeFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"Rotation",
		"Line Width",
		"Fill Color",
		"Line Color",
		"Circle",
		"Line Style",
		"Radius X",
		"Radius Y"
	});

	private Oval oval;

	public OvalFigure(Oval oval) {
		super(oval);
		this.oval = oval;
	}

	protected void paintFigure(Graphics g) {
		g.translate((float) oval.getX(), (float) oval.getY());
		// Painting rotates by getFixed45Angle of the rotation, while update and containsPoint use
		// the raw rotation value.
		g.rotate(Utilities.getFixed45Angle(oval.getRotation()));

		g.setAntialias(SWT.ON);
		Path path = new Path(Display.getCurrent());
		path.addArc(-(float) oval.getRadiusX(), //x coordinate of bounds
				-(float) getRadius(),	//y coordinate of bounds
				2f * (float) oval.getRadiusX(),	//width of bounds
				2f * (float) getRadius(),	//height of bounds
				0,	//start angle
				360);	//end angle
		path.close();

		// A fill material takes precedence over the fill color; with neither set, the interior is
		// left unpainted.
		if (oval.getFillMaterial() != null) {
			g.setBackgroundPattern(Utilities.getPatternForMaterial(oval.getFillMaterial(), getAlpha()));
			g.fillPath(path);
		} else if (fillColor != null) {
			g.setBackgroundColor(fillColor);
			g.setAlpha(fillColorAlpha);
			g.fillPath(path);
		}

		g.setLineAttributes(new LineAttributes((float) oval.getLineWidth()));

		if (oval.getLineMaterial() != null) {
			g.setForegroundPattern(Utilities.getPatternForMaterial(oval.getLineMaterial(), getAlpha()));
			g.drawPath(path);
		} else if (lineColor != null) {
			// The line style is applied only to color strokes; material strokes use just the width
			// set above.
			Utilities.applyLineStyle(g, oval.getLineStyle(), oval.getLineWidth());
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			Utilities.dropLineStyle(g);
		}

		path.dispose();
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		// The border is half the line width, and zero when there is no line color. Example: radius
		// 10 with line width 4 gives a padded half extent of 12 before rotation.
		double border = (oval.getLineColor() == null) ? 0 : oval.getLineWidth() / 2.0;
		double minX = oval.getX() - oval.getRadiusX() - border;
		double maxX = oval.getX() + oval.getRadiusX() + border;
		double minY = oval.getY() - getRadius() - border;
		double maxY = oval.getY() + getRadius() + border;
		double[] points = new double[]{minX, minY,   maxX, minY,   maxX, maxY,    minX, maxY};
		Utilities.rotatePoints(points, oval.getRotation(), oval.getX(), oval.getY());
		Utilities.convertToAbsolute(points, oval.getGroup());
		Utilities.findBoundsOfPoints(bounds, points);

		createFillColor(oval.getFillColor());
		createLineColor(oval.getLineColor());
	}

	@Override
	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] coordinates = new double[]{x, y};
		Utilities.convertToRelative(coordinates, oval.getGroup());
		Utilities.translatePoints(coordinates, -oval.getX(), -oval.getY());
		Utilities.rotatePoints(coordinates, -oval.getRotation(), 0, 0);

		// For a filled oval without a line color, the edge accepts hits only within tolerance.
		// Otherwise the band is also widened by half the line width.
		double lineWidth = (lineColor == null && (fillColor != null || oval.getFillMaterial() != null))
			? tolerance
			: tolerance + oval.getLineWidth() / 2.0;
		// Example: radius 10, line width 4 and tolerance 0 give an inner radius of 8 and an outer
		// radius of 12. An unfilled oval then accepts only points between those ellipses. The
		// inner radii are clamped at 0.
		double innerRadiusX = Math.max(0, oval.getRadiusX() - lineWidth);
		double innerRadiusY = Math.max(0, getRadius() - lineWidth);
		double radiusX2 = oval.getRadiusX() + lineWidth;
		double radiusY2 = getRadius() + lineWidth;
		// The coordinates now hold squared offsets for the ellipse test x²/a² + y²/b² > 1, which
		// means the point lies outside.
		coordinates[0] *= coordinates[0];
		coordinates[1] *= coordinates[1];
		// without fill, only the ring between the inner and outer ellipse is hit
		return !(
			coordinates[0] / (radiusX2 * radiusX2) + coordinates[1] / (radiusY2 * radiusY2) > 1 ||
			(fillColor == null && oval.getFillMaterial() == null)
				&& !(coordinates[0] / (innerRadiusX * innerRadiusX) + coordinates[1] / (innerRadiusY * innerRadiusY) > 1)
		);
	}

	private double getRadius() {
		return oval.isCircle() ? oval.getRadiusX() : oval.getRadiusY();
	}
}
