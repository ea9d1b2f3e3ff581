package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.widgets.Display;

public class FlowStatisticsFigure extends AbstractShapeFigure {

	private FlowStatistics flowStatistics;
	/**
	 * Holds x1, y1, x2, y2 in that order; update writes them and containsPoint reads them.
	 */
	double endpoints[] = new double[4];

	private static final Set relevantProperties = Utilities.createHashSet(new String[] {
		"x", "y", "dX", "dY", "FlowStatistics Direction", "Line Color", "Rotation"});

	public FlowStatisticsFigure(FlowStatistics flowStatistics) {
		super(flowStatistics);
		this.flowStatistics = flowStatistics;
	}

	public Set<String> getRelevantProperties() { return relevantProperties; }

	protected void paintFigure(Graphics g) {

		g.setAntialias(SWT.ON);
		// The line is 2 units wide with a custom dash pattern of 6 on and 2 off.
		LineAttributes lineAttributes = new LineAttributes(2);
		lineAttributes.style = SWT.LINE_CUSTOM;
		lineAttributes.dash = new float[] { 6, 2 };

		g.setLineAttributes(lineAttributes);
		if (lineColor != null) {
			g.setForegroundColor(lineColor);
		}

		org.eclipse.swt.graphics.Path path = new org.eclipse.swt.graphics.Path(Display.getCurrent());
		float x1 = (float)flowStatistics.getX();
		float y1 = (float)flowStatistics.getY();
		float x2 = (float)(flowStatistics.getX() + flowStatistics.getDX());
		float y2 = (float)(flowStatistics.getY() + flowStatistics.getDY());
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);

		PrecisionPoint start = new PrecisionPoint(flowStatistics.getX(), flowStatistics.getY());
		PrecisionPoint end = new PrecisionPoint(flowStatistics.getX() + flowStatistics.getDX(), flowStatistics.getY() + flowStatistics.getDY());

		g.drawPath(path);
		path.dispose();

		// Switches back to a solid line so the end marks and arrows are not dashed.
		g.setLineWidth(2);
		g.setLineStyle(SWT.LINE_SOLID);

		org.eclipse.swt.graphics.Path arrowPath = new org.eclipse.swt.graphics.Path(null);

		DrawUtilities.addMark(arrowPath, start, end);

		DrawUtilities.addMark(arrowPath, end, start);

		// For left, start and end are swapped, so the arrow is built the other way round; any
		// other direction value adds no arrowhead.
		switch (flowStatistics.getDirection()){
		case left: {
			addArrowHead(arrowPath, end, start);
			break;
		}
		case right: {
			addArrowHead(arrowPath, start, end);
			break;
		}
		case both: {
			addArrowHead(arrowPath, start, end);
			addArrowHead(arrowPath, end, start);
			break;
		}
		}
		
		g.drawPath(arrowPath);
		arrowPath.dispose();
	}

	private void addArrowHead(org.eclipse.swt.graphics.Path path, PrecisionPoint start, PrecisionPoint end) {
		// Points are placed from the midpoint in multiples of g: the shaft runs from b at −12·g to
		// the tip a at +12·g, and the barbs sit 6·g out, offset by ±4 along (−g.y, g.x).
		Vector l = new Vector(start, end);
		Vector g = Utilities.getNormalVector(l).getOrthogonalComplement();

		// Sums the two endpoints and halves them to get the midpoint.
		PrecisionPoint mid = new PrecisionPoint(start.preciseX() + end.preciseX(), start.preciseY() + end.preciseY());
		mid.scale(0.5);

		PrecisionPoint a, b, m;
		double r = 6;
		double w = 4;
		double p = 6;

		a = new PrecisionPoint(mid);
		a.translate(g.x * (r + p), g.y * (r + p));

		b = new PrecisionPoint(mid);
		b.translate(-g.x * (r + p), -g.y * (r + p));

		m = new PrecisionPoint(mid);
		m.translate(g.x * r, g.y * r);

		PrecisionPoint ml = new PrecisionPoint(m);
		ml.translate(-g.y * w, g.x * w);
		PrecisionPoint mr = new PrecisionPoint(m);
		mr.translate(g.y * w, -g.x * w);

		path.moveTo((float)ml.preciseX(), (float)ml.preciseY());
		path.lineTo((float)a.preciseX(), (float)a.preciseY());
		path.lineTo((float)mr.preciseX(), (float)mr.preciseY());
		path.moveTo((float)a.preciseX(), (float)a.preciseY());
		path.lineTo((float)b.preciseX(), (float)b.preciseY());

	}

	public void update() {
		// Pads the endpoint box by 22 on every side so that the marks and arrows drawn around the
		// line fall inside the bounds.
		double arrowSize = 20;
		final double pad = 2 + arrowSize;

		endpoints[0] = flowStatistics.getX();
		endpoints[1] = flowStatistics.getY();
		endpoints[2] = flowStatistics.getX() + flowStatistics.getDX();
		endpoints[3] = flowStatistics.getY() + flowStatistics.getDY();

		Utilities.findBoundsOfPoints(bounds, endpoints);

		bounds.x -= pad;
		bounds.y -= pad;
		bounds.width += 2 * pad;
		bounds.height += 2 * pad;

		createLineColor(flowStatistics.getLineColor());
	}

	public boolean containsPoint(int x, int y) {
		// Half of the 2-unit line width.
		return containsPoint(x, y, 1);
	}

	public boolean containsPoint(double x, double y, int tolerance) {

		// Points outside the bounds, expanded by the tolerance, are rejected before any distance
		// is computed.
		if (!bounds.getExpanded(tolerance, tolerance).
			contains(Utilities.doubleToInteger(x), Utilities.doubleToInteger(y)))
				return false;

		double dx = endpoints[2] - endpoints[0];
		double dy = endpoints[3] - endpoints[1];

		//distance from point v=(x,y) to line u=(ux,uy), plane is fixed
		//d = |n*(v-u)|/|n|, where n=(dy,-dx) - normal to line
		double d = dx * y - dy * x + (endpoints[0] * endpoints[3] - endpoints[2] * endpoints[1]);
		if (  (d * d / (dx * dx + dy * dy) ) < (tolerance * tolerance) ) {
			return true;
		}
		return false;
	}
}
