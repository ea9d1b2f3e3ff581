/*
 * Draws direction arrowheads on connection paths, a diagonal hatch inside a path, and short tick
 * marks. An arrow is placed at the middle of a straight segment or at the angular middle of an
 * arc, and only when that piece is longer than 40 units, so short pieces get no arrow. Arc points
 * are scaled by the zoom factor, while the arrowhead size grows with zoom only between 1 and 2.
 * Each drawing helper creates and disposes its own SWT Path, except addMark, which appends to a
 * path the caller owns.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.ui.ArcParams;
import com.xj.anylogic.ui.ArcSegment;
import com.xj.anylogic.ui.LineSegment;
import com.xj.anylogic.ui.PathSegment;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;
import org.eclipse.swt.graphics.Path;

public class DrawUtilities {

	public static void drawArcArrow(Graphics graphics, ArcParams arc, double zoom){
		double startAngle = Math.toRadians(arc.startAngle);
		double sweepAngle = Math.toRadians(arc.sweepAngle);
		// Arc length is radius times |sweep| in unscaled units; e.g. radius 30 with a 90° sweep
		// gives about 47, so an arrow is drawn.
		if(Math.abs(arc.radius * sweepAngle) > 40){
			double angle = startAngle  + sweepAngle/2.;
			// This is a 4-unit step back along the arc expressed in radians (length divided by
			// radius), signed like the sweep so that the second point lies behind the midpoint in
			// drawing direction.
			double correction = Math.signum(sweepAngle)*4./arc.radius;
			double cosine = zoom * arc.radius * Math.cos(angle);
			double sine = zoom * arc.radius * Math.sin(angle);
			// Y is subtracted because arc angles grow counter-clockwise while screen y grows
			// downward.
			PrecisionPoint end = new PrecisionPoint(zoom * arc.centerX + cosine, zoom * arc.centerY - sine);
			cosine = zoom * arc.radius * Math.cos(angle-correction);
			sine = zoom * arc.radius * Math.sin(angle-correction);
			PrecisionPoint begin = new PrecisionPoint(zoom * arc.centerX + cosine, zoom * arc.centerY - sine);
			Vector v = new Vector(begin, end);
			// The step from the point just behind to the midpoint follows the arc, so the head
			// points along the drawing direction.
			Vector n = Utilities.getNormalVector(v);
			drawArrowHead(graphics, n, end, zoom);
		}
	}
	
	public static void drawSegmentArrow(Graphics graphics, PathSegment segment, double zoom){
		if(segment instanceof ArcSegment){
			ArcSegment arcSegment = (ArcSegment)segment;
			// An arc segment gets one arrow on each of its two arcs.
			drawArcArrow(graphics, arcSegment.startArc(), zoom);
			drawArcArrow(graphics, arcSegment.endArc(), zoom);
		}
		else if(segment instanceof LineSegment){
			LineSegment line = (LineSegment)segment;
			drawLineArrow(graphics, line.getStartPoint(), line.getEndPoint(), zoom);
		}
	}
	
	public static void drawLineArrow(Graphics graphics, PrecisionPoint start, PrecisionPoint end, double zoom){
		// Start and end are used unscaled here; zoom only affects the head size.
		if(start.getDistance(end) > 40){
			Vector v = new Vector(start, end);
			Vector n = Utilities.getNormalVector(v);
			PrecisionPoint mid = new PrecisionPoint();
			// The midpoint is start plus half of (end minus start); e.g. (0,0) to (100,40) gives
			// (50,20).
			mid.setPreciseX(.5 * (end.preciseX() - start.preciseX()) + start.preciseX());
			mid.setPreciseY(.5 * (end.preciseY() - start.preciseY()) + start.preciseY());
			drawArrowHead(graphics, n, mid, zoom);
		}
	}
	private static void drawHatch(Graphics gc, double x, double y, double w, double h) {		
		gc.setLineWidth(1);		
		int step = 7;
		int n = (int) Math.floor(Math.max(w, h)) /step + 1; // number of line segments
		int m = n * step;
	    int x1 = (int) x; // left up corner
	    int y1 = (int) y;	    
	    int x2 = x1 + m;
	    int y2 = y1 + m;
	    // Each pass draws a diagonal from the top edge to the left edge and one from the bottom
	    // edge to the right edge, together tiling the square with parallel lines.
	    for(int i = 1; i <= n; i++) {
	    	int t = i * step;
	    	gc.drawLine(x1 + t, y1, x1, y1 + t); // from the top edge to the left edge
	    	// At i == n the bottom line would join (x1, y2) and (x2, y1), the main diagonal the
	    	// top line just drew, so it is skipped.
	    	if(i == n) {
	    		continue;
	    	}
	    	gc.drawLine(x2 - t, y2, x2, y2 - t); // from the bottom edge to the right edge
	    }
	}
		
	public static void fillHatchedPath(Graphics graphics, Path path) {
		float[] bounds = new float[4];
		path.getBounds(bounds);
		// Clipping to the path trims the square's lines to the path's shape; the clip is still set
		// when this returns.
		graphics.setClip(path);
		drawHatch(graphics, bounds[0], bounds[1], bounds[2], bounds[3]);
		
	}

	public static void drawArrow(Graphics graphics, Vector normal, PrecisionPoint end, double width, double length){
		// The head's base lies length units behind the tip against the direction, and the open V
		// runs barb, tip, barb.
		PrecisionPoint base = new PrecisionPoint(-normal.x*length + end.preciseX(),
				-normal.y*length + end.preciseY());
		Path arrowPath = new Path(null);
		PrecisionPoint arrowEnd = new PrecisionPoint(end);
		// (-y, x) and (y, -x) turn the direction 90° each way, placing the barbs width units
		// either side of the base.
		PrecisionPoint arrowA = new PrecisionPoint(-normal.y*width + base.preciseX(), normal.x*width + base.preciseY());
		PrecisionPoint arrowB = new PrecisionPoint(normal.y*width + base.preciseX(), -normal.x*width + base.preciseY());
		arrowPath.moveTo((float)arrowA.preciseX(), (float)arrowA.preciseY());
		arrowPath.lineTo((float)arrowEnd.preciseX(), (float)arrowEnd.preciseY());
		arrowPath.lineTo((float)arrowB.preciseX(), (float)arrowB.preciseY());
		graphics.drawPath(arrowPath);
		arrowPath.dispose();
	}
	private static void drawArrowHead(Graphics graphics, Vector normal, PrecisionPoint end, double zoom) {
		// The zoom is clamped so that, e.g., zoom 0.5 gives width 3 and length 6, zoom 1.5 gives
		// 4.5 and 9, and zoom 4 caps at 6 and 12.
		double z = Math.max(Math.min(zoom, 2.), 1.); // from 1.0 to 2.0
		double width = 3.*z;
		double length = 6.*z;
		PrecisionPoint base = new PrecisionPoint(-normal.x*length + end.preciseX(),
				-normal.y*length + end.preciseY());
		Path arrowPath = new Path(null);
		PrecisionPoint arrowEnd = new PrecisionPoint(end);
		PrecisionPoint arrowA = new PrecisionPoint(-normal.y*width + base.preciseX(), normal.x*width + base.preciseY());
		PrecisionPoint arrowB = new PrecisionPoint(normal.y*width + base.preciseX(), -normal.x*width + base.preciseY());
		arrowPath.moveTo((float)arrowA.preciseX(), (float)arrowA.preciseY());
		arrowPath.lineTo((float)arrowEnd.preciseX(), (float)arrowEnd.preciseY());
		arrowPath.lineTo((float)arrowB.preciseX(), (float)arrowB.preciseY());
		graphics.drawPath(arrowPath);
		arrowPath.dispose();
	}
	public static void addMark(Path path, PrecisionPoint begin, PrecisionPoint end){
		// The default of 3 reaches 3 units to each side of begin.
		addMark(path, begin, end, 3.);
	}
	public static void addMark(Path path, PrecisionPoint begin, PrecisionPoint end, double width){
		Vector v = new Vector(begin, end);
		// The orthogonal complement turns the tick across the segment at begin, reaching width
		// units to each side.
		Vector o = v.getOrthogonalComplement();
		Vector n = Utilities.getNormalVector(o);
		PrecisionPoint a = new PrecisionPoint(width*n.x + begin.preciseX(),width*n.y + begin.preciseY());	
		PrecisionPoint b = new PrecisionPoint(-width*n.x + begin.preciseX(),-width*n.y + begin.preciseY());
		// Only a separate move/line pair is appended; nothing is drawn here, since the caller
		// draws the path.
		path.moveTo((float)a.preciseX(), (float)a.preciseY());
		path.lineTo((float)b.preciseX(), (float)b.preciseY());
	}
}
