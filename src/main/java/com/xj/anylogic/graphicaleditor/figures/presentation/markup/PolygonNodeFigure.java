/*
 * Draws a polygon or polyline node and computes bounds that follow its rotation. update builds a
 * cached SWT path from the point list in unrotated local coordinates. It rotates and shifts a copy
 * of each point to grow the bounds, then refreshes the colours. paintFigure fills and strokes that
 * cached path, so update must run first. containsPoint rotates the query point back by the node
 * rotation, then tests edges and interior in the same unrotated frame. The path is closed only
 * when the node is closed.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonNode;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class PolygonNodeFigure extends AbstractShapeFigure {

	/**
	 * Besides geometry and colours, "Polyline closed" and "Shape Draw Mode" are listed because
	 * they change path closing and the line join.
	 */
	private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]
			{"x", "y", "pointlist changed", "Line Width", 
					"Line Color", "Line Style", "Fill Color", "Polyline closed",
					"Shape Draw Mode"});

	private PolygonNode polygonNode;

	private Path path;

	public PolygonNodeFigure(PolygonNode polygonGraphicalElement) {
		super(polygonGraphicalElement);
		this.polygonNode = polygonGraphicalElement;
	}

	public Set getRelevantProperties() {
		return relevantPropertyNames;
	}

	/**
	 * Fill material wins over fill colour, and line material over line colour. When the node is
	 * shown in 3D, a plain coloured outline uses bevel joins like the material outline.
	 */
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float)polygonNode.getX(), (float)polygonNode.getY());
		
		if (polygonNode.getFillMaterial() != null) {
			g.setBackgroundPattern(Utilities.getPatternForMaterial(polygonNode.getFillMaterial(), getAlpha()));
			g.fillPath(path);
		} else if (fillColor != null) {
			g.setBackgroundColor(fillColor);
			g.setAlpha(fillColorAlpha);
			g.fillPath(path);
		}
		
		g.setLineAttributes(new LineAttributes((float)polygonNode.getLineWidth()));
		if (polygonNode.getLineMaterial() != null) {
			g.setLineJoin(SWT.JOIN_BEVEL);
			g.setForegroundPattern(Utilities.getPatternForMaterial(polygonNode.getLineMaterial(), getAlpha()));
			g.drawPath(path);
		} else if (lineColor != null) {
			Utilities.applyLineStyle(g, polygonNode.getLineStyle(), polygonNode.getLineWidth());
			if (polygonNode.getDrawMode().isShowIn3D()) {
				g.setLineJoin(SWT.JOIN_BEVEL);
			}
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			Utilities.dropLineStyle(g);
		}
		
	}

	public void update() {
		// if line is transparent - it does not count in bounds 
		double effectiveSelWidth = (polygonNode.getLineColor() == null && polygonNode.getLineMaterial() == null ? 0 : polygonNode.getLineWidth() * 4 / 2);
		// The margin from the line above is twice the line width, and 0 when there is neither line
		// colour nor material; for example, width 3 gives 6 per side. The box starts inverted so
		// that the first point sets all four values.
		bounds.setPreciseBounds(Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MIN_VALUE,Integer.MIN_VALUE);
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
		// Replaces the freed path; Display.getCurrent() only yields a display on the UI thread.
		path = new Path(Display.getCurrent());
		double sinX = 0;
		double cosX = 1;
		EditablePolygonNode editablePolygonNode = new EditablePolygonNode(polygonNode);
		// Rotation is in degrees. At 0, sin and cos keep their values 0 and 1, so the trigonometry
		// and the per-point rotation are skipped.
		double rotation = editablePolygonNode.getRotation();
		boolean rotate = rotation != 0;
		if (rotate) {
			double rad = Math.toRadians(rotation);
			sinX = Math.sin(rad);
			cosX = Math.cos(rad);
		}
		
		PointList pointList = polygonNode.getPointList();
		PrecisionPoint pp = new PrecisionPoint();
		for (int i = 0; i < pointList.size(); i++) {
			pointList.getPoint(pp,i);
			
			if (i == 0) {
				path.moveTo((float)pp.preciseX(), (float)pp.preciseY());
			} else {
				path.lineTo((float)pp.preciseX(), (float)pp.preciseY());
			}
			// the path itself stays unrotated; rotation only affects the bounds
			if (rotate) {
				// Rotates about the local origin, for example 90 degrees maps (10,0) to (0,10).
				pp.setPreciseLocation(pp.preciseX() * cosX - pp.preciseY() * sinX, pp.preciseY() * cosX + pp.preciseX() * sinX);
			}

			// The point is rotated about the node's own origin first and only then shifted to the
			// editable position.
			pp.translate(new PrecisionPoint(editablePolygonNode.getX(), editablePolygonNode.getY()));

			// Until the size is computed after the loop, width and height hold the running maximum
			// x and y.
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
		
		// Only a closed node gets the edge back to the first point; an open polyline is stroked
		// without it.
		if (polygonNode.isClosed()) {
			path.close();
		}
		// effective path bounds doesn't take in account line width
		bounds.setPreciseSize(bounds.preciseWidth()-bounds.preciseX() + 2 * effectiveSelWidth + 1, 
				bounds.preciseHeight()-bounds.preciseY() + 2 * effectiveSelWidth + 1);
		// For example, x from 10 to 50 with margin 6 gives width 40 + 12 + 1 = 53, and x becomes
		// 4.
		bounds.setPreciseLocation(bounds.preciseX() - effectiveSelWidth, bounds.preciseY() - effectiveSelWidth);
		// Colours are recreated each update for paintFigure to use.
		createFillColor(polygonNode.getFillColor());
		createLineColor(polygonNode.getLineColor());
	}

	/**
	 * Rotating by the negated angle undoes the node rotation, so the point matches the unrotated
	 * point list. The edge loop wraps to point 0 only when the node is closed. An open three-point
	 * polyline tests edges 0-1 and 1-2 only.
	 */
	public boolean containsPoint(double x, double y, int tolerance) {
		int lineMiddleTolerance = (int)(tolerance + polygonNode.getLineWidth() / 2.0);

		PointList pointList = polygonNode.getPointList();
		EditablePolygonNode editablePolygonNode = new EditablePolygonNode(polygonNode);
		PrecisionPoint point = new PrecisionPoint(x - editablePolygonNode.getX(), y - editablePolygonNode.getY());
		Utilities.rotatePointByDegrees(point, -editablePolygonNode.getRotation());
		if (polygonNode.getLineColor() != null) {
			PrecisionPoint point1 = new PrecisionPoint();
			PrecisionPoint point2 = new PrecisionPoint();
			int size = pointList.size();
			int limit = polygonNode.isClosed() ? size + 1 : size;
			for (int i = 0; i < limit - 1; i++) {
				pointList.getPoint(point1, i);
				pointList.getPoint(point2, (i + 1) % size);
				if (Utilities.segmentContainsPoint(point, point1, point2, lineMiddleTolerance)) {
					return true;
				}
			}
		}
		if (polygonNode.getFillColor() != null || polygonNode.getFillMaterial() != null) {
			if (pointList.polygonContainsPoint(point.x, point.y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Frees the native path after the superclass cleanup, skipping it if it is absent or already
	 * freed.
	 */
	public void dispose() {
		super.dispose();
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
	}
}
