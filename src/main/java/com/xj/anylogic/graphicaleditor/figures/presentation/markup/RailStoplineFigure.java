/*
 * Draws a stop marker on a rail track: a circle at the stop position and a cross line
 * perpendicular to the track with end marks. update places the marker at the stop offset along the
 * parent track and takes the track direction from two nearby points. It then sets the cross-line
 * end points and the bounds. paintFigure draws from these cached points, so update must run first.
 * Without a RailTrack parent, the marker sits at the stopline's own position with a vertical cross
 * line.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.DrawUtilities;
import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.presentation.AbstractShapeFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.ui.PathLengthCalculator;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

public class RailStoplineFigure extends AbstractShapeFigure implements ZoomListener {


	private RailStopline railStopline;
	private RailTrack railTrack;
	private double zoom = 1.0;
	/**
	 * Marker centre, written by update and read by paintFigure.
	 */
	private PrecisionPoint location = new PrecisionPoint();
	/**
	 * The two cross-line ends lie at plus and minus the offset along normal from location.
	 */
	private PrecisionPoint positivePoint = new PrecisionPoint();
	private PrecisionPoint negativePoint = new PrecisionPoint();
	private Vector normal = new Vector(0,0);

	private static final Set relevantPropertyNames = Utilities.createHashSet(new String[]{"x", "y", "Offset", "Rotation"});

	public RailStoplineFigure(RailStopline railStopline){
		super(railStopline);
		this.railStopline = railStopline;
	}

	public Set<String> getRelevantProperties() {
		return relevantPropertyNames;
	}

	protected void paintFigure(Graphics g) {
		g.setAntialias(SWT.ON);
		g.setAlpha(getAlpha());


		float radius = 2.0f;

		if (railTrack != null) {
			float width = (float) Utilities.getPathWith(railTrack);
			radius = Math.min(width/2f, 5f);
			g.setLineWidthFloat(width/10f);
		}



		// Both paths are built and freed on each paint because they depend on points that update
		// recomputes.
		Path p1 = new Path(null);
		p1.addArc((float)location.preciseX()-radius, (float)location.preciseY()-radius, 2*radius, 2*radius, 0, 360);

		p1.moveTo((float)positivePoint.preciseX(), (float)positivePoint.preciseY());
		p1.lineTo((float)negativePoint.preciseX(), (float)negativePoint.preciseY());

		Path p2 = new Path(null);
		// The end marks are 3 units at zoom 1 and shrink as zoom grows.
		double markLineHalf = 3 / zoom;
		DrawUtilities.addMark(p2, positivePoint, negativePoint, markLineHalf);
		DrawUtilities.addMark(p2, negativePoint, positivePoint, markLineHalf);
		g.drawPath(p1);
		g.drawPath(p2);

		p2.dispose();
		p1.dispose();
	}

	public void update() {
		// Base half-length of the cross line. Since zoomChanged keeps zoom at 1 or more, this is
		// at most 8.
		double offset = 8 / zoom;

		location.setPreciseLocation(railStopline.getX(), railStopline.getY());
		normal.x = 0.0;
		normal.y = 1.0;
		if (railStopline.getParent() instanceof RailTrack) {
			railTrack = (RailTrack) railStopline.getParent();

			location.setPreciseLocation(railTrack.getX(), railTrack.getY());

			double width = Utilities.getPathWith(railTrack);

			double pathLength = PathLengthCalculator.getLength(railTrack);
			// An offset beyond the track end is clamped to the track length.
			double pos = Math.min(railStopline.getOffset(), pathLength);
			PathUtilities.getPointByOffset(railTrack, location, pos);
			// Samples points 0.1 ahead and behind the stop. Near a track end, the missing side
			// stays at location, so the direction comes from a one-sided difference.
			double dist = .1;

			PrecisionPoint posPoint = new PrecisionPoint(location);
			PrecisionPoint negPoint = new PrecisionPoint(location);

			if (pos + dist <= pathLength) {
				PathUtilities.getPointByOffset(railTrack, posPoint, pos + dist);
			}

			if (pos - dist >= 0) {
				PathUtilities.getPointByOffset(railTrack, negPoint, pos - dist);
			}

			Vector vector = new Vector(posPoint, negPoint);
			// Turned perpendicular to the track direction and normalized, so the cross line spans
			// across the track.
			vector = vector.getOrthogonalComplement();
			vector = Utilities.getNormalVector(vector);
			normal = vector;
			// Lengthens each half of the cross line by the full track width.
			offset += width;
		}


		positivePoint.setPreciseLocation(location);
		negativePoint.setPreciseLocation(location);

		positivePoint.translate(offset * normal.x, offset * normal.y);
		negativePoint.translate(-offset * normal.x, -offset * normal.y);

		// The bounds start as an empty box at location, take in both ends and then grow by 5 on
		// each side.
		bounds.setLocation(location);
		bounds.setPreciseHeight(0);
		bounds.setPreciseWidth(0);
		bounds.union(positivePoint);
		bounds.union(negativePoint);
		bounds.expand(5,5);
	}

	
	public boolean containsPoint(double x, double y, int tolerance) {
		return super.containsPoint(x, y, tolerance);
	}

	public void zoomChanged(double newZoom) {
		// Zoom is clamped to at least 1 before rebuilding the marker geometry.
		zoom = Math.max(1.0, newZoom);
		update();
	}
}
