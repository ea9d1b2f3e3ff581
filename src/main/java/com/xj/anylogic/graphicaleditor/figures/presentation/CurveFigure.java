/*
 * Paints a Bezier curve and hit-tests it. update builds two forms of the same points, both
 * relative to the curve position: an SWT path of cubic segments for painting, and a flattened
 * point list for the bounds and containsPoint. It then creates the fill and line colours.
 * paintFigure fills, then strokes, each time using a material in place of a colour when one is
 * set. The path is rebuilt on each update and released by dispose.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * A Bezier curve: anchor, control, control, anchor... (built from the anchors when the curve has no
 * control points of its own), closed back to the first anchor when the curve is closed. Bounds and
 * hit tests use the curve flattened into short segments.
 */
public class CurveFigure extends AbstractShapeFigure {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y", "pointlist changed", "Line Width",
			"Line Color", "Line Style", "Line Material", "Fill Color", "Fill Material", "Polyline closed", "Conrol Points");
	/** Straight pieces each Bezier segment is flattened into. */
	private static final int STEPS = 16;

	private Curve curve;
	private Path path;
	/** The flattened curve, relative to the curve position. */
	private PointList flat = new PointList();

	public CurveFigure(Curve curve) {
		super(curve);
		this.curve = curve;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		disposePath();
		path = new Path(Display.getCurrent());
		flat = new PointList();
		// Entries run anchor, control, control, anchor; when the curve has no control points of
		// its own, the list is derived from its anchors.
		PointList points = curve.isControlPoints() ? curve.getPointList() : ModelUtilities.toControlPointList(curve.getPointList(), curve.isClosed());
		PrecisionPoint p0 = new PrecisionPoint(), c1 = new PrecisionPoint(), c2 = new PrecisionPoint(), p1 = new PrecisionPoint();
		if (points.size() > 0) {
			points.getPoint(p0, 0);
			path.moveTo((float) p0.preciseX(), (float) p0.preciseY());
			flat.addPoint(p0);
		}
		// Each segment takes three entries from its anchor: a closed curve with 4 anchors has 12
		// entries and 4 segments, and an open curve gets one segment fewer.
		int segments = points.size() / 3 - (curve.isClosed() ? 0 : 1);
		for (int i = 0; i < segments; i++) {
			points.getPoint(p0, 3 * i);
			points.getPoint(c1, 3 * i + 1);
			points.getPoint(c2, 3 * i + 2);
			// The modulo sends the closing segment's end to index 0, the first anchor.
			points.getPoint(p1, (3 * i + 3) % points.size());
			path.cubicTo((float) c1.preciseX(), (float) c1.preciseY(), (float) c2.preciseX(), (float) c2.preciseY(),
					(float) p1.preciseX(), (float) p1.preciseY());
			// Samples the cubic Bernstein form from t = 1/16 to 1; t = 0 is skipped because the
			// start is already in flat. At t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
			for (int s = 1; s <= STEPS; s++) {
				double t = (double) s / STEPS, u = 1 - t;
				double a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
				flat.addPoint(new PrecisionPoint(a * p0.preciseX() + b * c1.preciseX() + c * c2.preciseX() + d * p1.preciseX(),
						a * p0.preciseY() + b * c1.preciseY() + c * c2.preciseY() + d * p1.preciseY()));
			}
		}
		if (curve.isClosed()) {
			path.close();
		}
		EditablePolyline<Curve> editable = new EditablePolyline<Curve>(curve);
		// At least two entries, so an empty curve still gives one point, 0,0, which is moved to
		// the curve position.
		double[] coords = new double[Math.max(2, 2 * flat.size())];
		PrecisionPoint p = new PrecisionPoint();
		for (int i = 0; i < flat.size(); i++) {
			flat.getPoint(p, i);
			coords[2 * i] = p.preciseX();
			coords[2 * i + 1] = p.preciseY();
		}
		Utilities.rotatePoints(coords, editable.getRotation(), 0, 0);
		Utilities.translatePoints(coords, editable.getX(), editable.getY());
		Utilities.findBoundsOfPoints(bounds, coords);
		// Without a line colour or material, only 1 is added; otherwise half the line width plus
		// 1, e.g. 3 for width 4.
		double border = curve.getLineColor() == null && curve.getLineMaterial() == null ? 1 : curve.getLineWidth() / 2 + 1;
		bounds.expand(border, border);
		createFillColor(curve.getFillColor());
		createLineColor(curve.getLineColor());
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.translate((float) curve.getX(), (float) curve.getY());
		// A fill material wins over a fill colour; with neither, nothing is filled.
		if (curve.getFillMaterial() != null) {
			g.setBackgroundPattern(Utilities.getPatternForMaterial(curve.getFillMaterial(), getAlpha()));
			g.fillPath(path);
		} else if (fillColor != null) {
			g.setBackgroundColor(fillColor);
			g.setAlpha(fillColorAlpha);
			g.fillPath(path);
		}
		g.setLineAttributes(new LineAttributes((float) curve.getLineWidth()));
		if (curve.getLineMaterial() != null) {
			g.setForegroundPattern(Utilities.getPatternForMaterial(curve.getLineMaterial(), getAlpha()));
			g.drawPath(path);
		} else if (lineColor != null) {
			// The line style is applied only around the colour stroke; the material stroke is
			// drawn without it.
			Utilities.applyLineStyle(g, curve.getLineStyle(), curve.getLineWidth());
			g.setForegroundColor(lineColor);
			g.setAlpha(lineColorAlpha);
			g.drawPath(path);
			Utilities.dropLineStyle(g);
		}
	}

	/** Near the flattened line, or inside it when the curve is filled. */
	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		EditablePolyline<Curve> editable = new EditablePolyline<Curve>(curve);
		// The point is brought into the curve's frame by reversing update: the position is taken
		// off, then the point is turned back by the rotation.
		PrecisionPoint p = new PrecisionPoint(x - editable.getX(), y - editable.getY());
		Utilities.rotatePointByDegrees(p, -editable.getRotation());
		// E.g. tolerance 3 and line width 4 give 5.
		double tol = tolerance + curve.getLineWidth() / 2;
		PrecisionPoint a = new PrecisionPoint(), b = new PrecisionPoint();
		for (int i = 0; i + 1 < flat.size(); i++) {
			flat.getPoint(a, i);
			flat.getPoint(b, i + 1);
			if (Utilities.segmentContainsPoint(p, a, b, tol)) {
				return true;
			}
		}
		// The inside test counts only for a filled curve; an unfilled one is hit only near its
		// line.
		return (fillColor != null || curve.getFillMaterial() != null) && flat.polygonContainsPoint(p.x, p.y);
	}

	private void disposePath() {
		if (path != null && !path.isDisposed()) {
			path.dispose();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		disposePath();
	}
}
