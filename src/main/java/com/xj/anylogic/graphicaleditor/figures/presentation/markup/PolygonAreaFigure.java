/*
 * Draws a pedestrian polygon area as an SWT path and keeps that path and the figure bounds in step
 * with the model. update rebuilds the path from the model's point list and grows the bounds around
 * the points shifted by the editable position. It also refreshes the fill and line colours.
 * paintFigure only fills and strokes the cached path, so update has to run before the first paint.
 * containsPoint tests a point against the outline edges and, when the area is filled, its
 * interior; dispose frees the native path.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonArea;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.PolygonArea;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class PolygonAreaFigure extends AbstractShapeFigure {

	private PolygonArea polygonArea;
	private Path path;
	/**
	 * Names of model properties whose change calls for a refresh of this figure; "pointlist
	 * changed" covers edits to the vertices.
	 */
	private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]
			{"x", "y", "Line Color", "Line Width", "Line Style", 
					"Fill Color", "pointlist changed"});

	public PolygonAreaFigure(PolygonArea polygonArea){
		super(polygonArea);
		this.polygonArea = polygonArea;
	}
	
	public Set<String> getRelevantProperties() {
		return relevantPropertyNames;
	}
	
	/**
	 * Translates to the area position because the path holds point-list coordinates relative to
	 * it. A fill material takes precedence over a plain fill colour, and a line material over a
	 * line colour. With neither fill nor line set, only the translate happens.
	 */
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float)polygonArea.getX(), (float)polygonArea.getY());
		
		if (polygonArea.getFillMaterial() != null) {
			g.setBackgroundPattern(Utilities.getPatternForMaterial(polygonArea.getFillMaterial(), getAlpha()));
			g.fillPath(path);
		} else if (fillColor != null) {
			g.setBackgroundColor(fillColor);
			g.setAlpha(fillColorAlpha);
			g.fillPath(path);
		}
		
		float lw = (float) polygonArea.getLineWidth();
		// The width is set before both stroke branches, so material and colour outlines share it.
		g.setLineAttributes(new LineAttributes(lw));
		
		if (polygonArea.getLineMaterial() != null) {				
			g.setAlpha(getAlpha());	
			g.setLineJoin(SWT.JOIN_BEVEL);
			g.setForegroundPattern(Utilities.getPatternForMaterial(polygonArea.getLineMaterial(), getAlpha()));
			g.drawPath(path);
		} else if (lineColor != null){
			// The line style applied here is dropped again after drawing, so it does not carry
			// into later painting on the same Graphics.
			Utilities.applyLineStyle(g, polygonArea.getLineStyle(), polygonArea.getLineWidth());
			if (polygonArea.getDrawMode().isShowIn3D()) {
				g.setLineJoin(SWT.JOIN_BEVEL);
			}
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			Utilities.dropLineStyle(g);
		}
	}	
	
	public void update(){
		// Starts from an inverted box, with x and y at the largest int and width and height at the
		// smallest, so the first point replaces all four. Inside the loop, width and height hold
		// the running maximum x and y, not sizes.
		bounds.setPreciseBounds(Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE);
		
		// Frees the previous native path before replacing it; otherwise every update would leave
		// one SWT path allocated.
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
		// Display.getCurrent() only returns a display on a UI thread, so update belongs on that
		// thread.
		path = new Path(Display.getCurrent());
		PointList pointList = polygonArea.getPointList();
		PrecisionPoint pp = new PrecisionPoint();
		EditablePolygonArea editablePolygonArea = new EditablePolygonArea(polygonArea);
		
		for (int i = 0; i < pointList.size(); i++) {
			pointList.getPoint(pp,i);
			
			if (i == 0) {
				path.moveTo((float)pp.preciseX(), (float)pp.preciseY());
			} else {
				path.lineTo((float)pp.preciseX(), (float)pp.preciseY());
			}

			// The path keeps local coordinates, while the bounds collect points in the editable
			// position's space, so only the copy in pp is shifted. For example, point (10,5) with
			// position (100,200) counts as (110,205).
			pp.translate(new PrecisionPoint(editablePolygonArea.getX(), editablePolygonArea.getY()));

			if (pp.preciseX() < bounds.preciseX()) {
				bounds.setPreciseX(pp.preciseX());
			}
			if (pp.preciseX() > bounds.preciseWidth()) {
				bounds.setPreciseWidth(pp.preciseX());
			}

			if (pp.preciseY() < bounds.preciseY()) {
				bounds.setPreciseY(pp.preciseY());
			}
			if (pp.preciseY() > bounds.preciseHeight()) {
				bounds.setPreciseHeight(pp.preciseY());
			}
		}
		
		// PA close path always
		path.close();
		// effective path bounds doesn't take in account line width, so half of it is added to the margin
		final double effectiveSelWidth = 1 + polygonArea.getLineWidth() / 2.0;
		// Turns max x/y into a size with a margin per side of 1 plus half the line width, e.g. x
		// from 10 to 50 with line width 0 gives width 50-10+2+1 = 43 at x 9.
		bounds.setPreciseSize(bounds.preciseWidth()-bounds.preciseX() + 2 * effectiveSelWidth + 1, 
				bounds.preciseHeight()-bounds.preciseY() + 2 * effectiveSelWidth + 1);
		// Moves the origin out by the same margin that was added to the size, so the margin sits
		// evenly on every side.
		bounds.setPreciseLocation(bounds.preciseX() - effectiveSelWidth, bounds.preciseY() - effectiveSelWidth);
		// Colours are rebuilt from the model on each update; paintFigure reads the resulting
		// fillColor and lineColor fields.
		createFillColor(polygonArea.getFillColor());
		createLineColor(polygonArea.getLineColor());
	}

	/**
	 * Subtracts the editable position to bring the query point into point-list coordinates. The
	 * cast truncates the widened tolerance: tolerance 3 with line width 3 gives 4. Edges are
	 * tested only when a line colour is set, and the interior only with a fill colour or material.
	 */
	public boolean containsPoint(double x, double y, int tolerance) {
		int lineMiddleTolerance = (int)(tolerance + polygonArea.getLineWidth() / 2.0);
		PointList pointList = polygonArea.getPointList();
		EditablePolygonArea editablePolygonArea = new EditablePolygonArea(polygonArea);
		double x1 = x - editablePolygonArea.getX();
		double y1 = y - editablePolygonArea.getY();
		PrecisionPoint point = new PrecisionPoint(x1, y1);
		if (polygonArea.getLineColor() != null) {
			PrecisionPoint point1 = new PrecisionPoint();
			PrecisionPoint point2 = new PrecisionPoint();
			int size = pointList.size();
			// A closed area gets one extra pass, and the (i + 1) % size index wraps that last edge
			// back to point 0. For example, 4 points give edges 0-1, 1-2, 2-3 and 3-0.
			int limit = polygonArea.isClosed() ? size + 1 : size;
			for (int i = 0; i < limit - 1; i++) {
				pointList.getPoint(point1, i);
				pointList.getPoint(point2, (i + 1) % size);
				if (Utilities.segmentContainsPoint(point, point1, point2, lineMiddleTolerance)) {
					return true;
				}
			}
		}
		if (polygonArea.getFillColor() != null || polygonArea.getFillMaterial() != null) {
			if (pointList.polygonContainsPoint(point.x, point.y)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Frees the native path after the superclass cleanup; the isDisposed check lets this run even
	 * if the path was already freed.
	 */
	public void dispose() {
		super.dispose();
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
	}
}
