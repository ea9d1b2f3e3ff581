/*
 * Draws a rotated rectangle and tests hits on it. The fill and the outline each come from a
 * material pattern when one is set, or else from a color. update computes the bounds from the four
 * corners and caches the colors that paintFigure uses. paintFigure translates and rotates the
 * graphics, then builds a fresh path in local coordinates and disposes it at the end.
 * containsPoint maps the query point back into that local frame.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class RectangleFigure extends AbstractShapeFigure {
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"Rotation",
		"Width",
		"Height",
		"Line Width",
		"Line Color",
		"Line Style",
		"Fill Color"
	});
	
	protected Rectangle rectangle;
	
	public RectangleFigure(Rectangle rectangle){
		super(rectangle);
		this.rectangle = rectangle;
	}
	
	public void paintFigure(Graphics graphics){
		graphics.translate((float)rectangle.getX(), (float)rectangle.getY());
		// The model rotation is passed through Utilities.getFixed45Angle before it is applied.
		graphics.rotate(Utilities.getFixed45Angle(rectangle.getRotation()));
		graphics.setAntialias(SWT.ON);

		Path path = new Path(Display.getCurrent());
		path.addRectangle(0, 0, (float)rectangle.getWidth(), (float)rectangle.getHeight());

		if(rectangle.getFillMaterial() != null) {
			graphics.setBackgroundPattern(Utilities.getPatternForMaterial(rectangle.getFillMaterial(), getAlpha()));
			graphics.fillPath(path);
		} else if (fillColor != null){
			graphics.setBackgroundColor(fillColor);
			graphics.setAlpha(fillColorAlpha);
			graphics.fillPath(path);
		}

		graphics.setLineAttributes(new LineAttributes((float)rectangle.getLineWidth()));
		if (rectangle.getLineMaterial() != null) {
			graphics.setForegroundPattern(Utilities.getPatternForMaterial(rectangle.getLineMaterial(), getAlpha()));
			graphics.drawPath(path);		
		} else if (lineColor != null) {			
			Utilities.applyLineStyle(graphics, rectangle.getLineStyle(), rectangle.getLineWidth());
			graphics.setForegroundColor(lineColor);
			graphics.setAlpha(lineColorAlpha);
	
			graphics.drawPath(path);
	
			Utilities.dropLineStyle(graphics);
		}
		
		// The path is created on each paint, so it is released here.
		path.dispose();
	}
	
	public void update(){
		
		// Half the line width is added to every side, but only when an outline is drawn.
		double linewidth = rectangle.getLineColor() == null && rectangle.getLineMaterial() == null ? 0 : rectangle.getLineWidth() / 2;
		double x1 = rectangle.getX() - linewidth;
		double x2 = rectangle.getX() + rectangle.getWidth() + linewidth;
		double y1 = rectangle.getY() - linewidth;
		double y2 = rectangle.getY() + rectangle.getHeight() + linewidth;
		// For example, x=10, y=10, width 20, height 10 and line width 2 give corners spanning
		// 9..31 by 9..21, before rotation about (10,10) and conversion to absolute coordinates.
		double[] points = new double[] {x1, y1, x2, y1, x2, y2, x1, y2}; 
		Utilities.rotatePoints(points, rectangle.getRotation(), rectangle.getX(), rectangle.getY());
		Utilities.convertToAbsolute(points, rectangle.getGroup());
		Utilities.findBoundsOfPoints(bounds, points);

		createFillColor(rectangle.getFillColor());
		createLineColor(rectangle.getLineColor());
	}
	
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	public boolean containsPoint(double x, double y, int tolerance) {
		double[] points = new double[] {x, y};
		// Undoes the group, the position and then the rotation, so the point ends up in the
		// rectangle's own axes with the top-left corner at the origin.
		Utilities.convertToRelative(points, rectangle.getGroup());
		Utilities.translatePoints(points, -rectangle.getX(), -rectangle.getY());
		Utilities.rotatePoints(points, -rectangle.getRotation(), 0, 0);
		double tol = rectangle.getLineWidth() / 2 + tolerance;
		// With width 100, height 50, line width 2 and tolerance 0, tol is 1: (50,25) lies inside
		// the inner area and misses, while (0.5,25) lies on the band and hits.
		if (fillColor == null && rectangle.getFillMaterial() == null) {
			// only the outline band is hit when there is no fill
			return (points[0] >= -tol) && (points[0] < rectangle.getWidth() + tol) 
				&& (points[1] >= -tol) && (points[1] < rectangle.getHeight() + tol)
				&& !((points[0] >= tol) && (points[0] < rectangle.getWidth() - tol) 
				&& (points[1] >= tol) && (points[1] < rectangle.getHeight() - tol));
		} else if (lineColor != null) {
			// A filled rectangle with an outline is hit anywhere inside its area widened by tol.
			return (points[0] >= -tol) && (points[0] < rectangle.getWidth() + tol) 
				&& (points[1] >= -tol) && (points[1] < rectangle.getHeight() + tol);
		} else {
			// Filled with no line color: only the caller's tolerance widens the area.
			return (points[0] >= -tolerance) && (points[0] < rectangle.getWidth() + tolerance) 
			&& (points[1] >= -tolerance) && (points[1] < rectangle.getHeight() + tolerance);
		}
	}
}
