package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Arc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;

/**
 * Figure for an arc. A filled arc is a pie sector closed to the center; the outline is only the
 * curve.
 */
public class ArcFigure extends AbstractShapeFigure {
	@SuppressWarnings("unchecked")
	private static final Set relevantProperties = Utilities.createHashSet(new String[]{
		"x", "y",
		"Rotation",
		"Line Width",
		"Fill Color", "Line Color", 
		"Line Style",
		"Radius X", "Radius Y", "Circle",
		"Start Angle", "Angle"
	});
	
	private Arc arc;

	public ArcFigure(Arc arc) {
		super(arc);
		this.arc = arc;
	}

	protected void paintFigure(Graphics graphics) {
		graphics.translate((float)arc.getX(), (float)arc.getY());
		// Painting snaps rotation through getFixed45Angle, while update and containsPoint use the
		// raw rotation.
		graphics.rotate(Utilities.getFixed45Angle(arc.getRotation()));
		graphics.setAntialias(SWT.ON);

		/**
		 * fill arc
		 */
		Object unusedFill = null;

		Path path = new Path(null);
		// Angles are negated because SWT arcs run counterclockwise. With y pointing down, positive
		// model angles then sweep clockwise on screen.
		path.addArc(	(float)-arc.getRadiusX(),
										(float)-effectiveRadiusY(),
										(float)2*(float)arc.getRadiusX(),
										(float)2*(float)effectiveRadiusY(),
										-(float)arc.getStartAngle(),
										-(float)arc.getAngle());
		// Closing through the origin makes the fill a sector. path2 omits this so only the curve
		// is stroked.
		path.lineTo(0f,0f);
		path.close();

		if (arc.getFillMaterial()!=null) {
			Pattern pattern = Utilities.getPatternForMaterial(arc.getFillMaterial(),getAlpha());
			graphics.setBackgroundPattern(pattern);
			graphics.fillPath(path);
		} else if (fillColor != null) {
			graphics.setBackgroundColor(fillColor);
			graphics.setAlpha(fillColorAlpha);
			graphics.fillPath(path);
		}
		path.dispose();

		/**
		 * draw line 
		 */
		Path path2 = new Path(null);
		path2.addArc(	(float)-arc.getRadiusX(),
										(float)-effectiveRadiusY(),
										(float)2*(float)arc.getRadiusX(),
										(float)2*(float)effectiveRadiusY(),
										-(float)arc.getStartAngle(),
										-(float)arc.getAngle());

		LineAttributes lineAttributes2 = new LineAttributes((float) arc.getLineWidth()); 
		graphics.setLineAttributes(lineAttributes2);

		// Resets the alpha left by the fill branch before the outline is drawn.
		graphics.setAlpha(255);
		if (arc.getLineMaterial()!=null) {
			Pattern patternOutline = Utilities.getPatternForMaterial(arc.getLineMaterial(),getAlpha());
			graphics.setForegroundPattern(patternOutline);
			graphics.drawPath(path2);
		} else if (lineColor != null) {
			// Line style applies only to color lines, but dropLineStyle runs in both branches.
			Utilities.applyLineStyle(graphics,arc.getLineStyle(),arc.getLineWidth());
			graphics.setForegroundColor(lineColor);
			graphics.setAlpha(lineColorAlpha);
			graphics.drawPath(path2);
		}
		Utilities.dropLineStyle(graphics);

		path2.dispose();
	}
	
	/*
	 * Shifts the angle by one full turn towards the range [0, 360)
	 */
	public double getNormAngle(double angle) {
		// Only one turn is shifted: 725 becomes 365 and -400 becomes -40.
		if (angle >= 360.0) angle = angle - 360.0;
		if (angle < 0.0) angle = angle + 360.0;
		return angle;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	/**
	 * Integer hit tests use zero tolerance.
	 */
	public boolean containsPoint(int x, int y) {
			return containsPoint(x, y, 0);
	}

	/**
	 * Bounds cover the center, both arc endpoints, every axis extreme inside the sweep, and the
	 * center again when filled.
	 */
	public void update() {

		double globalAngle = arc.getAngle();
		// UP should be a start
		double startAngle = arc.getStartAngle() + 90d;
		// Lower and upper bound of the arc angle
		double lowAngle;
		double highAngle;
		if (globalAngle > 0) {
			lowAngle = startAngle;
			highAngle = startAngle + globalAngle;
		} else {
			lowAngle = startAngle + globalAngle;
			highAngle = startAngle;
		}
		// The +90 here cancels the +90 added above, so start 0 lies to the right. With start 0 and
		// sweep 90, the endpoints are (ax,0) and (0,ay), i.e. right then down.
		double lowRadians = Math.toRadians(-lowAngle + 90d);
		double highRadians = Math.toRadians(-highAngle + 90d);
		// ax, ay - radii of the ellipse
		double ax = arc.getRadiusX();
		double ay = effectiveRadiusY();
		// Size of max size radius (as valuable size to normalize doing scans
		// to equal square)
		double Rvalue = Math.max(ax, ay);
		// Axis extremes use the larger radius so the box covers the curve at any rotation. This
		// can overshoot along the shorter axis.
		Vector[] v = new Vector[4];
		// Vector right
		v[0] = new Vector(Rvalue, 0d);
		// Vector down
		v[1] = new Vector(0d, Rvalue);
		// Vector left
		v[2] = new Vector(-Rvalue, 0d);
		// Vector up
		v[3] = new Vector(0d, -Rvalue);

		double[] pp = new double[6];
		pp[0] = 0d;
		pp[1] = 0d;
		pp[2] = ax * Math.cos(lowRadians);
		pp[3] = -ay * Math.sin(lowRadians);
		pp[4] = ax * Math.cos(highRadians);
		pp[5] = -ay * Math.sin(highRadians);
		Utilities.translatePoints(pp, arc.getX(), arc.getY()); // translated to
		// absolute
		// coordinates
		Utilities.rotatePoints(pp, arc.getRotation(), arc.getX(), arc.getY());
		// rotated to absolute coordinates
		Utilities.convertToAbsolute(pp, arc.getGroup()); // rotated and
		// translated to
		// absolute
		// coordinates

		// relative base end location
		double offsetX = pp[0];
		double offsetY = pp[1];

		// Translate all points into zero offset
		Utilities.translatePoints(pp, -offsetX, -offsetY);

		Vector startPP = new Vector(pp[2], pp[3]);
		Vector endPP = new Vector(pp[4], pp[5]);

		// AL1/2 Calculate angle for start point (AL1 or AL2)
		double BASE_AL = Utilities.getRealAngle(Utilities.MINUS_OR_Y, startPP);

		double AL1 = BASE_AL, AL2 = AL1;
		if (globalAngle > 0) {
			AL1 = BASE_AL;
			AL2 = BASE_AL + globalAngle;
		} else {
			AL1 = BASE_AL;
			AL2 = BASE_AL - globalAngle;
		}
		double ARC_ANGLE = Utilities.getNormalAngle(AL2 - AL1);
		List points = new ArrayList();
		for (int i = 0; i < v.length; i++) {
			// Min angle UP
			double AL1_1 = Utilities.getNormalAngle(Utilities.getNormalAngle(Utilities
					.getRealAngle(Utilities.MINUS_OR_Y, v[i]))
					- AL1);
			boolean point_in_arc = false;
			if (globalAngle > 0) {
				if (AL1_1 < ARC_ANGLE)
					point_in_arc = true;
			} else {
				if (AL1_1 < ARC_ANGLE)
					point_in_arc = true;
			}
			if (point_in_arc)
				points.add(v[i]);
		}
		points.add(startPP);
		points.add(endPP);
		// A filled sector reaches the center, so the center must be inside the bounds.
		if (arc.getFillColor() != null || arc.getFillMaterial() != null) {
			points.add(new Vector(0d, 0d));
		}
		// Get Points into arrays of doubles
		double[] pp_points = new double[points.size() * 2];
		for (int i = 0; i < points.size(); i++) {
			pp_points[2 * i] = ((Vector) points.get(i)).x;
			pp_points[2 * i + 1] = ((Vector) points.get(i)).y;
		}
		// Translate all points back
		Utilities.translatePoints(pp_points, offsetX, offsetY);
		Utilities.findBoundsOfPoints(this.bounds, pp_points);

		// Grows the bounds by the line width, when there is a line, plus 2 px, split evenly. For
		// width 3, x moves by -2.5 and width grows by 5.
		double toIncAdd = ((arc.getLineColor() == null) ? 0d : arc
				.getLineWidth())+2d; // border+few px
		bounds.setPreciseX(bounds.preciseX() - toIncAdd / 2d);
		bounds.setPreciseY(bounds.preciseY() - toIncAdd / 2d);
		bounds.setPreciseWidth(bounds.preciseWidth() + toIncAdd);
		bounds.setPreciseHeight(bounds.preciseHeight() + toIncAdd);
				
		// Colors are rebuilt on every update so alpha and ignored state changes take effect.
		createFillColor(arc.getFillColor());
		createLineColor(arc.getLineColor());
	}
	
/**
	 * Returns true if point inside given area
	 * @param x
	 * @param y
	 * @param tolerance - extra distance around the shape
	 * @return true if contains point
	 */
	public boolean containsPoint(double x, double y, int tolerance) {

		// Undoes the transforms of update in reverse: group, then position, then rotation.
		double[] pp = new double[] {x, y};
		Utilities.convertToRelative(pp, arc.getGroup()); //rotated and translated to relative coordinates
		Utilities.translatePoints(pp, -arc.getX(), -arc.getY()); //translated to relative coordinates
		Utilities.rotatePoints(pp, -arc.getRotation(), 0d, 0d); //rotated to relative coordinates

		Vector startPP = new Vector(pp[0], pp[1]);

		// UP should be a strat
		double startAngle = 90d;
		// The angle of scan
		double globalAngle = arc.getAngle();

		// AL1/2 Calculate angle for start point (AL1 or AL2)
		// Which of start or end in the end
		double BASE_AL;
		double END_AL;
		if (globalAngle > 0) {
			BASE_AL = arc.getStartAngle()+startAngle;
			END_AL = BASE_AL+globalAngle;
		} else {
			BASE_AL = arc.getStartAngle()+startAngle+globalAngle;
			END_AL = arc.getStartAngle()+startAngle;
		}
		double ARC_ANGLE = Utilities.getNormalAngle(END_AL-BASE_AL);

		// Angle start point to the whole shape
		double AL1_1 = Utilities.getNormalAngle(
				Utilities.getRealAngle(Utilities.MINUS_OR_Y,startPP)
				-BASE_AL);
		// Tolerance
		double d = tolerance;
		// A visible line widens the hit area by half its width.
		if (lineColor != null)
			d = arc.getLineWidth()/2d + tolerance;

		// A - radius X, B - radius Y
		double A = arc.getRadiusX() + d;
		double B = effectiveRadiusY() + d;
		double a = 0d, b = 0d;
		// Without fill, only the band between the outer and inner ellipses counts. With fill, the
		// inner radii stay 0 and the whole sector counts.
		if (fillColor == null && arc.getFillMaterial() == null) {
			a = Math.max(0d, arc.getRadiusX() - d);
			b = Math.max(0d, effectiveRadiusY() - d);
		}

		boolean point_in_arc = false;
		// Check that the point angle lies within the arc angle
		if (AL1_1 <= ARC_ANGLE) {
			// GOOD, check that point is inside ellipses border
			if (Math.pow(B*pp[0],2d) + Math.pow(A*pp[1],2d) <= Math.pow(A*B,2d)) {
				//check that point is not inside inner ellipse
				if (Math.pow(b*pp[0],2d) + Math.pow(a*pp[1],2d) >= Math.pow(a*b,2d))
					point_in_arc = true;
			}
		}
		return point_in_arc;
	}

	/**
	 * A circle uses radius X for both axes.
	 */
	private double effectiveRadiusY() {
		double a;
		if(arc.isCircle()){
			a = arc.getRadiusX();
		}else{
			a = arc.getRadiusY();
		}
		return a;
	}
}
