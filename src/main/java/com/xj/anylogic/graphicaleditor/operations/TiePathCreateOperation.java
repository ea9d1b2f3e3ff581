/*
 * Builds a tie-shaped path while the pointer moves, working in coordinates relative to the drag's
 * start point. Before the first mouse release, dragging sets control points 1 and 2 symmetrically
 * about the start point. Later drags mirror the previous control point and follow the tangent
 * point. When not dragging, the last point is placed and corner radii are computed from heights.
 * addPolylinePoint adds nothing until at least one mouse release.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.PathwayUtilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class TiePathCreateOperation extends PathCreateOperation {

	public TiePathCreateOperation(IEditable editable) {
		super(editable);
	}

	@Override
	protected void updatePoints(PointList points) {
		PrecisionPoint firstPoint = new PrecisionPoint(getStartLocation());
		// The negated start point turns each later translate into a shift to start-relative
		// coordinates.
		firstPoint.scale(-1);

		PrecisionPoint lastPoint = new PrecisionPoint(getLocation());
		lastPoint.translate(firstPoint);

		if (isDragging) {
			if (mouseUpsCount == 0) {
				// set the control points as trail using mouse location 
				PrecisionPoint cp1 = new PrecisionPoint(tangentPoint);
				PrecisionPoint cp2 = new PrecisionPoint(tangentPoint);
				cp2.translate(firstPoint);
				cp1.translate(firstPoint);
				// cp2 = tangent − start and cp1 = start − tangent. With start (10,10) and tangent
				// (30,10), cp2 is (20,0) and cp1 is (−20,0).
				cp1.performScale(-1);
				
				
				points.setPoint(cp1, 1);
				points.setPoint(cp2, 2);
			} else {
				// the tie trail parameter changes
				PrecisionPoint prevH = new PrecisionPoint();
				PrecisionPoint prevTie = new PrecisionPoint();
				points.getPoint(prevH, lastIndex - 3);
				points.getPoint(prevTie, lastIndex - 2);
				// Reflects point lastIndex−2 through lastIndex−3. With prevH (50,0) and prevTie
				// (40,0), t is (10,0), so the new control point is (60,0).
				Dimension t = prevH.getDifference(prevTie);
				Point cp2New = new PrecisionPoint(prevH);
				cp2New.translate(t);
				Point cp1New = new PrecisionPoint(tangentPoint);
				cp1New.translate(firstPoint);
				
				points.setPoint(cp2New, lastIndex - 1);
				points.setPoint(lastPoint, lastIndex);
				points.setPoint(cp1New, lastIndex + 1);

			}
		
			PathwayUtilities.updateRadius(points, lastIndex);

		} else {

			points.setPoint(lastPoint, lastIndex);
			// get the heights of the tie
			double h3 = PathwayUtilities.getHeight(points, lastIndex - 3);
			double radius3 = PathwayUtilities.getRadiusByHeight(points, lastIndex - 3, h3);
			final int MAX_RADIUS = 100;
			// Caps the earlier corner's radius at 100. The newest corner, at lastIndex, is not
			// capped.
			PathwayUtilities.setRadius(points, lastIndex - 3, Math.min(radius3, MAX_RADIUS));
			double h4 = PathwayUtilities.getHeight(points, lastIndex);
			double radius4 = PathwayUtilities.getRadiusByHeight(points, lastIndex, h4);
			PathwayUtilities.setRadius(points, lastIndex, radius4);

			PathwayUtilities.updateRadius(points, lastIndex - 3);
		}
	}

	@Override
	public void addPolylinePoint() {
		if (mouseUpsCount == 0) {
			// no point is added before the first mouse release
			return;
		}
		super.addPolylinePoint();
	}
}
