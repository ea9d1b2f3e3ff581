/*
 * Draws a queue line as a dotted path with an arrow mark on each line or arc segment. update
 * builds the path from the queue's segments multiplied by the current zoom, and derives the bounds
 * from that path's extent scaled back by 1/zoom plus a selection margin. It also sets the line
 * colour from the queue direction. paintFigure scales the Graphics by 1/zoom, which cancels the
 * zoom built into the path. zoomChanged stores the new zoom and reruns update, so the cached path
 * always matches the zoom field.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.LineSegment;
import com.xj.anylogic.ui.ArcSegment;

import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class QueueLineFigure extends AbstractShapeFigure implements ZoomListener {
	
	private QueueLine queueLine;
	/**
	 * Current zoom: buildPath multiplies coordinates by it, and painting and the bounds divide by
	 * it.
	 */
	private double zoom = 1.0;

	private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]{"x", "y", "pointlist changed", "Rotation"});

	private Path path;
	public QueueLineFigure(QueueLine queueLine){
		super(queueLine);
		this.queueLine = queueLine;
	}


	public Set<String> getRelevantProperties() {
		return relevantPropertyNames;
	}

	/**
	 * Scaling by 1/zoom undoes the zoom in the path, so the geometry lands on model coordinates.
	 * Line width, dots and arrows, which are given in this scaled space, come out divided by zoom
	 * in model units.
	 */
	protected void paintFigure(Graphics g) {
		g.translate((float)queueLine.getX(), (float)queueLine.getY());

		g.scale(1 / zoom);

		g.setAntialias(SWT.ON);
		if (lineColor != null) {
			LineAttributes attributes = new LineAttributes((float)queueLine.getLineWidth());
			attributes.join = SWT.JOIN_ROUND;
			attributes.style = SWT.LINE_DOT;
			g.setLineAttributes(attributes);
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			// Restores miter joins and solid style after the dotted path, so the arrows are drawn
			// solid.
			g.setLineJoin(SWT.JOIN_MITER);
			g.setLineStyle(SWT.LINE_SOLID);

			// Line segment endpoints are multiplied by zoom to match the scaled Graphics, while
			// arc endpoints are passed unscaled together with the zoom. Segments of other types
			// get no arrow.
			double cachedZoom = zoom;
			// The cast through the raw List changes only the static element type.
			List<PathSegment> segments = (List<PathSegment>) (List) queueLine.getSegments();
			for (PathSegment seg : segments) {
				if (seg instanceof LineSegment) {
					PrecisionPoint arrow1 = null;
					PrecisionPoint arrow2 = null;

					LineSegment lineSegment = (LineSegment) seg;
					PrecisionPoint start = new PrecisionPoint(lineSegment.getStart());
					PrecisionPoint end = new PrecisionPoint(lineSegment.getEnd());
					start.performScale(cachedZoom);
					end.performScale(cachedZoom);
					com.xj.anylogic.graphicaleditor.DrawUtilities.drawLineArrow(g, start, end, cachedZoom);
				} else if (seg instanceof ArcSegment) {
					ArcSegment arcSegment = (ArcSegment) seg;
					com.xj.anylogic.graphicaleditor.DrawUtilities.drawArcArrow(g, arcSegment.getStart(), cachedZoom);
					com.xj.anylogic.graphicaleditor.DrawUtilities.drawArcArrow(g, arcSegment.getEnd(), cachedZoom);
				}
			}
		}
	}

	/**
	 * Needs at least one segment, because get(0) is called unconditionally. Only a leading line
	 * segment gets an explicit moveTo at its zoomed start. Each segment then appends itself at the
	 * same zoom.
	 */
	private void buildPath(Path path) {
		PathSegment startSegment = queueLine.getSegments().get(0);
		if (startSegment instanceof LineSegment) {
			LineSegment lineSegment = (LineSegment) startSegment;
			PrecisionPoint startPoint = lineSegment.getStart();
			path.moveTo((float)(zoom * startPoint.preciseX()), (float)(zoom * startPoint.preciseY()));
		}
		for (PathSegment seg : (List<PathSegment>) (List) queueLine.getSegments()) {
			seg.addToPath(path, zoom);
		}
	}

	public void update() {
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
		path = new Path(Display.getCurrent());

		buildPath(path);

		float[] array = new float[4];
		// getBounds fills the array with x, y, width and height of the zoomed path.
		path.getBounds(array);
		// fit into zoom
		for (int i = 0; i < array.length; ++i) {
			array[i] *= 1 / zoom;
		}
		
		// The margin is 4 units divided by zoom plus half the line width; for example, zoom 2 and
		// line width 2 give 2 + 1 = 3.
		float selectionWidth = (float) (4 / zoom + queueLine.getLineWidth() / 2.0F);
		double x = array[0] - selectionWidth;
		// Here width and height are the right and bottom edges, not sizes. For example, extent x
		// 10, width 30 and margin 3 give corners at 7 and 43.
		double width = array[0] + array[2] + selectionWidth;
		double y = array[1] - selectionWidth;
		double height = array[1] + array[3] + selectionWidth;
		double[] corners = {x, y, width, y, width, height, x, height};

		// Shifts the local corners to the queue position; findBoundsOfPoints then fits the bounds
		// around all four corners.
		Utilities.translatePoints(corners, queueLine.getX(), queueLine.getY());

		Utilities.findBoundsOfPoints(bounds, corners);
		createLineColor(getQueueColor());
	}

	private Integer getQueueColor() {
		return queueLine.isReversed() ? Utilities.getReverseQueueCololr(queueLine) : Utilities.getQueueCololr(queueLine);
	}

	/**
	 * Hit-testing works in model units, without zoom, with the point taken relative to the queue
	 * position. With no queue colour it always returns false.
	 */
	public boolean containsPoint(double x, double y, int tolerance) {
		double[] pEl = new double[] {queueLine.getX(), queueLine.getY()};
		if (getQueueColor() != null) {
			double lineMiddleTolerance = tolerance + queueLine.getLineWidth() / 2.0F;
				for (PathSegment seg : (List<PathSegment>) (List) queueLine.getSegments()) {
					if (seg.containsPoint(x - pEl[0], y - pEl[1], lineMiddleTolerance)) {
						return true;
					}
				}
		}
		return false;
	}

	/**
	 * Rebuilding right away keeps the path and bounds consistent with the zoom that paintFigure
	 * divides by.
	 */
	public void zoomChanged(double newZoom) {
		this.zoom = newZoom;
		update();
	}
	
	public void dispose() {
		super.dispose();
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
	}
}
