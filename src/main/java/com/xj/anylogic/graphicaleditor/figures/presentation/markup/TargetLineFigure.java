/*
 * Draws a target line markup element as a polyline of width 2, relative to the element's position,
 * with a mark at each end added by DrawUtilities.addMark. update() takes the bounds of the points,
 * shifts them to the element's position and pads them by 4. It also refreshes the line color.
 * containsPoint() hit-tests the polyline with the given tolerance after moving the query point
 * into the line's local coordinates.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

public class TargetLineFigure extends AbstractShapeFigure {

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { 
			"x", "y", "pointlist changed", "Line Color", "Shape Draw Mode"  });
	
	TargetLine targetLine;
	public TargetLineFigure(TargetLine line) {
		super(line);
		this.targetLine = line;
	}
	
	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}
	
	@Override
	public void update() {
		PointList pointList = targetLine.getPointList();
		Utilities.findBoundsOfPoints(bounds, pointList);
		// The point list is in local coordinates, so the bounds are shifted to the element's
		// position.
		bounds.translate(targetLine.getX(), targetLine.getY());
		int m = 4;
		// Room for the stroke width and end marks around the raw points.
		bounds.expand(m, m);
		
		createLineColor(targetLine.getLineColor());
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		graphics.setLineWidth(2);
		graphics.translate((float) targetLine.getX(), (float) targetLine.getY());
		PointList pointList = targetLine.getPointList();
		Path path = new Path(null);
		PrecisionPoint point = new PrecisionPoint();
		// The first point starts the path and each later point extends it with a straight segment.
		for(int i = 0; i < pointList.size(); i++) {
			pointList.getPoint(point, i);
			if(i == 0) {
				path.moveTo((float) point.preciseX(), (float) point.preciseY());
			} else {
				path.lineTo((float) point.preciseX(), (float) point.preciseY());
			}
		}
		if(targetLine.getLineColor() != null) {
			graphics.setForegroundColor(lineColor);
		}
		graphics.drawPath(path);
		path.dispose();

		// The end marks use the first two and last two points, so the line needs at least two
		// points. Each mark is oriented by its end segment.
		PrecisionPoint a0 = (PrecisionPoint) pointList.getPoint(0);
		PrecisionPoint a1 = (PrecisionPoint) pointList.getPoint(1);
		PrecisionPoint b0 = (PrecisionPoint) pointList.getPoint(pointList.size() - 1);
		PrecisionPoint b1 = (PrecisionPoint) pointList.getPoint(pointList.size() - 2);
		// The end marks are drawn thinner than the width-2 line.
		graphics.setLineWidth(1);
		path = new Path(null);
		DrawUtilities.addMark(path, a0, a1);
		DrawUtilities.addMark(path, b0, b1);
		graphics.drawPath(path);
		path.dispose();
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		PointList pointList = targetLine.getPointList();
		// Moves the query point into local coordinates, matching how the points are stored and
		// drawn.
		PrecisionPoint p = new PrecisionPoint(x - targetLine.getX(), y - targetLine.getY());
		return pointList.polylineContainsPoint(p.x, p.y, tolerance);
	}
}
