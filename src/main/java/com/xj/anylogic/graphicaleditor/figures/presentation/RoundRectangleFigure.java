/*
 * Draws a rotated rectangle with rounded corners and tests hits on it. update does three things:
 * it computes the bounds from the corners padded by half the line width, caches the colors, and
 * rebuilds a closed Path of four corner arcs in local coordinates. paintFigure draws nothing until
 * update has built that path; then it translates and rotates the graphics to place it. The path is
 * owned here, replaced in each update and released by dispose. containsPoint splits the local
 * point into straight-edge bands and corner areas.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.RoundRectangle;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;

public class RoundRectangleFigure extends AbstractShapeFigure {
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x",
		"y",
		"Rotation",
		"Width",
		"Height",
		"Line Width",
		"Line Color",
		"Line Style",
		"Fill Color",
		"Radius"
	});

	private RoundRectangle roundRectangle;
	/**
	 * Stays null until the first update.
	 */
	private Path path = null;
	
	public RoundRectangleFigure(RoundRectangle roundRectangle){
		super(roundRectangle);
		this.roundRectangle = roundRectangle;
	}
	
	public void paintFigure(Graphics graphics){
		// Skips painting before the first update, or after dispose.
		if (path == null || path.isDisposed()){
			return;
		}
		
		graphics.translate((float)roundRectangle.getX(), (float)roundRectangle.getY());
		graphics.rotate(Utilities.getFixed45Angle(roundRectangle.getRotation()));
		
		graphics.setAntialias(SWT.ON);
		
		if(roundRectangle.getFillMaterial() != null) {
			graphics.setBackgroundPattern(Utilities.getPatternForMaterial(roundRectangle.getFillMaterial(), getAlpha()));
			graphics.fillPath(path);
		} else if (fillColor != null){
			graphics.setBackgroundColor(fillColor);
			graphics.setAlpha(fillColorAlpha);
			graphics.fillPath(path);
		}
		graphics.setLineAttributes(new LineAttributes((float)roundRectangle.getLineWidth()));
		if (roundRectangle.getLineMaterial() != null){
			graphics.setForegroundPattern(Utilities.getPatternForMaterial(roundRectangle.getLineMaterial(), getAlpha()));
			graphics.drawPath(path);
		} else if (lineColor != null) {
			Utilities.applyLineStyle(graphics, roundRectangle.getLineStyle(), roundRectangle.getLineWidth());
			graphics.setForegroundColor(lineColor);
			graphics.setAlpha(lineColorAlpha);
	
			graphics.drawPath(path);
	
			Utilities.dropLineStyle(graphics);
		}
	}
	
	public void update(){
		double linewidth = roundRectangle.getLineColor() == null && roundRectangle.getLineMaterial() == null ? 0 : roundRectangle.getLineWidth() / 2;
		double x1 = roundRectangle.getX() - linewidth;
		double x2 = roundRectangle.getX() + roundRectangle.getWidth() + linewidth;
		double y1 = roundRectangle.getY() - linewidth;
		double y2 = roundRectangle.getY() + roundRectangle.getHeight() + linewidth;
		double[] points = new double[] {x1, y1, x2, y1, x2, y2, x1, y2}; 
		Utilities.rotatePoints(points, roundRectangle.getRotation(), roundRectangle.getX(), roundRectangle.getY());
		Utilities.convertToAbsolute(points, roundRectangle.getGroup());
		Utilities.findBoundsOfPoints(bounds, points);

		createFillColor(roundRectangle.getFillColor());
		createLineColor(roundRectangle.getLineColor());
		
		if (path != null && !path.isDisposed()){
			path.dispose();
		}
		path = new Path(null);
		// Each corner radius is clamped to half the side and doubled into an arc box size: width
		// 40, height 20 and radius 15 give rx 30, ry 20, xx2 10 and xy2 0.
		float rx = (float)Math.min(roundRectangle.getArcRadius(), roundRectangle.getWidth() / 2) * 2;
		float ry = (float)Math.min(roundRectangle.getArcRadius(), roundRectangle.getHeight() / 2) * 2;
		float xx2 = (float)roundRectangle.getWidth() - rx;
		float xy2 = (float)roundRectangle.getHeight() - ry;
		// The arcs run top-left, bottom-left, bottom-right, then top-right; close() joins the last
		// arc back to the start.
		path.addArc(0, 0, rx, ry, 90, 90);
		path.addArc(0, xy2, rx, ry, 180, 90);
		path.addArc(xx2, xy2, rx, ry, 270, 90);
		path.addArc(xx2, 0, rx, ry, 0, 90);
		path.close();
	}
	
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	public boolean containsPoint(int x, int y) {
		return containsPoint(x, y, 0);
	}

	public boolean containsPoint(double x, double y, int tolerance) {
		// A single circular radius, clamped to the smaller half side: width 40, height 20 and
		// radius 15 give 10.
		double radius = Math.min(roundRectangle.getArcRadius(), Math.min(roundRectangle.getHeight() / 2, roundRectangle.getWidth() / 2));
		double[] points = new double[] {x, y};
		Utilities.convertToRelative(points, roundRectangle.getGroup());
		Utilities.translatePoints(points, -roundRectangle.getX(), -roundRectangle.getY());
		Utilities.rotatePoints(points, -roundRectangle.getRotation(), 0, 0);
		// Half the line width is added unless the shape is filled with no line color.
		double tol = lineColor == null && (fillColor != null || roundRectangle.getFillMaterial() != null) ? tolerance : roundRectangle.getLineWidth() / 2 + tolerance;
		// Horizontal middle band: a filled shape is hit across its full height, an unfilled one
		// only within tol of the top or bottom edge.
		if ((points[0] >= radius) && (points[0] < roundRectangle.getWidth() - radius)) {
			return (points[1] >= -tol) && (points[1] < roundRectangle.getHeight() + tol) 
					&& ((fillColor != null || roundRectangle.getFillMaterial() != null) || (points[1] < tol) || (points[1] > roundRectangle.getHeight() - tol));
		} else if ((points[1] >= radius) && (points[1] < roundRectangle.getHeight() - radius)) {
			return (points[0] >= -tol) && (points[0] < roundRectangle.getWidth() + tol) 
					&& ((fillColor != null || roundRectangle.getFillMaterial() != null) || (points[0] < tol) || (points[0] > roundRectangle.getWidth() - tol));
		} else {
			// corner area: distance to the arc center
			double minRadius = (fillColor == null && roundRectangle.getFillMaterial() == null) ? Math.max(0, radius - tol) : 0;
			double maxRadius = radius + tol;
			double centerX = (points[0] < radius ? radius : roundRectangle.getWidth() - radius);
			double centerY = (points[1] < radius ? radius : roundRectangle.getHeight() - radius);
			double distance = Math.hypot(points[0] - centerX, points[1] - centerY);
			return distance < maxRadius && distance >= minRadius; 
		}
	}
	
	/**
	 * Releases the native path after the base cleanup.
	 */
	public void dispose(){
		super.dispose();
		if (path != null && !path.isDisposed()){
			path.dispose();
		}
	}
}
