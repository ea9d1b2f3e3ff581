/*
 * Draws a polyline or polygon from its point list and hit-tests it. The fill and the outline each
 * come from a material pattern when one is set, or else from a color. update must run before
 * painting: it disposes the previous SWT Path and builds a new one from the raw points. It also
 * computes the bounds from the points after they are rotated and offset through an
 * EditablePolyline wrapper. paintFigure draws that path after translating by the polyline's x and
 * y. containsPoint maps the query point into the same local frame before testing segments and the
 * interior.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class PolylineFigure extends AbstractShapeFigure {
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
			"x",
			"y",
			"pointlist changed",
			"Line Width",
			"Line Color",
			"Line Style",
			"Fill Color",
			"Polyline closed",
			"Shape Draw Mode"
	});

	private Polyline polyline;
	/**
	 * Native path owned by this figure; replaced in each update and released in dispose.
	 */
	private Path path;

	public PolylineFigure(Polyline polyline) {
		super(polyline);
		this.polyline = polyline;
	}

	public Set getRelevantProperties() {
		return relevantProperties;
	}

	protected void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.translate((float)polyline.getX(), (float)polyline.getY());
		// A fill material takes precedence over the fill color; with neither, nothing is filled.
		if(polyline.getFillMaterial() != null) {
			graphics.setBackgroundPattern(Utilities.getPatternForMaterial(polyline.getFillMaterial(), getAlpha()));
			graphics.fillPath(path);
		} else if (fillColor != null){
			graphics.setBackgroundColor(fillColor);
			graphics.setAlpha(fillColorAlpha);
			graphics.fillPath(path);
		}

		graphics.setLineAttributes(new LineAttributes((float)polyline.getLineWidth()));
		if (polyline.getLineMaterial() != null){
			graphics.setLineJoin(SWT.JOIN_BEVEL);
			graphics.setForegroundPattern(Utilities.getPatternForMaterial(polyline.getLineMaterial(), getAlpha()));
			graphics.drawPath(path);
		} else if (lineColor != null) {
			// The line style is set only for color lines and removed right after drawing, so it
			// does not carry over to later drawing on the same Graphics.
			Utilities.applyLineStyle(graphics, polyline.getLineStyle(), polyline.getLineWidth());
			if(polyline.getDrawMode().isShowIn3D()) {
				graphics.setLineJoin(SWT.JOIN_BEVEL);			
			}
			graphics.setForegroundColor(lineColor);
			graphics.setAlpha(lineColorAlpha);
	
			graphics.drawPath(path);
	
			Utilities.dropLineStyle(graphics);
		}
	}

	public void update() {
		// Bounds margin is twice the line width, e.g. width 3 gives 6 on each side. It is 0 when
		// there is no line color or material.
		double linewidth = polyline.getLineColor() == null && polyline.getLineMaterial() == null ? 0 : polyline.getLineWidth() * 4 / 2;
		// Until the loop ends, width and height hold the running maximum x and y, so they start at
		// extreme values that the first point replaces.
		bounds.setPreciseBounds(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

		if (path != null && !path.isDisposed()) {
			path.dispose();
		}

		path = new Path(Display.getCurrent());
		//rotating points of polyline
		double rotationSin = 0;
		double rotationCos = 1;
		EditablePolyline ep = new EditablePolyline<>(polyline);
		double angle = ep.getRotation();
		boolean rotation = (angle != 0.0);
		if (rotation) {
			double angleRad = Math.toRadians(angle);
			rotationSin = Math.sin(angleRad);
			rotationCos = Math.cos(angleRad);
		}
			
		PointList pointList = polyline.getPointList();
		PrecisionPoint point = new PrecisionPoint();
		for (int i = 0; i < pointList.size(); i++){
			pointList.getPoint(point, i);
			// The path gets each point before rotation and offset; only the bounds use the
			// transformed point.
			if (i == 0) {
				path.moveTo((float)point.preciseX(), (float)point.preciseY());
			} else {
				path.lineTo((float)point.preciseX(), (float)point.preciseY());
			}
			
			if (rotation) {
				double newX = rotationCos * point.preciseX() - rotationSin * point.preciseY();
				double newY = rotationCos * point.preciseY() + rotationSin * point.preciseX();
				point.setPreciseLocation(newX, newY);
			}				
			// Adds the wrapper's position after rotating about the origin, giving the point in the
			// parent frame.
			point.translate(new PrecisionPoint(ep.getX(), ep.getY()));
			
			if (point.preciseX() < bounds.preciseX()) {
				bounds.setPreciseX(point.preciseX());
			}
			if (point.preciseX() > bounds.preciseWidth()) {
				bounds.setPreciseWidth(point.preciseX());
			}
			if (point.preciseY() < bounds.preciseY()) {
				bounds.setPreciseY(point.preciseY());
			}
			if (point.preciseY() > bounds.preciseHeight()) {
				bounds.setPreciseHeight(point.preciseY());
			}
		}
		if (polyline.isClosed()) {
			path.close();
		}
		// Turns the maxima into a size with the margin on both sides: points (0,0) and (10,5)
		// offset by (2,3) with line width 1 give x 2..12 and margin 2, so width is 10+4+1=15 and x
		// moves to 0.
		double width = bounds.preciseWidth() - bounds.preciseX() + 2 * linewidth + 1;
		double height = bounds.preciseHeight() - bounds.preciseY() + 2 * linewidth + 1;
		bounds.setPreciseSize(width, height);
		bounds.setPreciseLocation(bounds.preciseX() - linewidth, bounds.preciseY() - linewidth);
		
		createFillColor(polyline.getFillColor());
		createLineColor(polyline.getLineColor());
	}
	
	public boolean containsPoint(double x, double y, int tolerance) {
		// Widened by half the line width, then truncated to an int.
		int tol = (int)(tolerance + polyline.getLineWidth() / 2);
		PointList pointList = polyline.getPointList();

		EditablePolyline ep = new EditablePolyline(polyline);
		// Undoes the offset and rotation applied in update, so p is in the same frame as the raw
		// point list.
		PrecisionPoint p = new PrecisionPoint(x - ep.getX(), y - ep.getY());
		Utilities.rotatePointByDegrees(p, -ep.getRotation());
		
		if (polyline.getLineColor() != null) {
			PrecisionPoint p1 = new PrecisionPoint();
			PrecisionPoint p2 = new PrecisionPoint();
			int s = pointList.size();
			// A closed polyline adds a wrap segment: 4 points give segments 0-1, 1-2, 2-3 and,
			// through the modulo, 3-0.
			int ptCount = (polyline.isClosed()) ? (s + 1) : s;
			for(int i = 0; i < ptCount - 1; i++){
				pointList.getPoint(p1, i);
				pointList.getPoint(p2, (i+1) % s);
				if (Utilities.segmentContainsPoint(p, p1, p2, tol))
					return true;
			}
		}
		// The interior counts as a hit only when there is a fill color or material.
		if (polyline.getFillColor() != null || polyline.getFillMaterial() != null) {
			return pointList.polygonContainsPoint(p.x , p.y);
		}
		return false;
	}
	
	/**
	 * Releases the native path after the base cleanup; the null and disposed checks cover a figure
	 * that was never updated.
	 */
	public void dispose(){
		super.dispose();
		if(path != null && !path.isDisposed()){
			path.dispose();
		}
	}
}
