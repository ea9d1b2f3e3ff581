/*
 * Reads and sets the spread of handles around base points in a path point list laid out as base 3k
 * with handles 3k+1 and 3k+2. The distance from a base to its first handle is treated as a radius.
 * setRadius places both handles symmetrically about a base, along a direction derived from the
 * neighboring bases, and updateRadius reapplies it with the current radius. getHeight measures how
 * far a handle lies from the chord between bases, and getRadiusByHeight turns a height into a
 * radius using the angle at a base.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.ui.PortGeometry;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Straight;
import org.eclipse.draw2d.geometry.Vector;

public class PathwayUtilities {
	
	/**
	 * Any index in a group resolves to that group's base; for example, index 7 measures from base
	 * 6 to handle 7.
	 */
	public static double getRadius(PointList pointList, int pointIndex) {
		if (pointIndex < 0 || pointIndex >= pointList.size()) {
			return 0;
		}
		int indexOfStartPoint = (pointIndex / 3) * 3;
		Point startPoint = pointList.getPoint(indexOfStartPoint);
		Point endPoint = pointList.getPoint(indexOfStartPoint + 1);
		return startPoint.getDistance(endPoint);
	}
	
	public static void updateRadius(PointList pointList, int pointIndex) {
		if (pointIndex < 0 || pointIndex >= pointList.size()) {
			return;
		}
		int indexOfStartPoint = pointIndex / 3;
		PrecisionPoint startPoint = new PrecisionPoint();
		PrecisionPoint endPoint = new PrecisionPoint();
		pointList.getPoint(startPoint, 3 * indexOfStartPoint);
		pointList.getPoint(endPoint, 3 * indexOfStartPoint + 1);
		setRadius(pointList, pointIndex, startPoint.getDistance(endPoint));
	}
	
	/**
	 * Sets radius of segment of path <br />
	 * @param pointList
	 * @param pointIndex
	 * @param r
	 */
	public static void setRadius(PointList pointList, int pointIndex, double r) {
		if (pointIndex < 0 || pointIndex >= pointList.size()) {
			return;
		}
		
		// Here indexOfStartPoint is a base number, not a list index, unlike in getRadius.
		int indexOfStartPoint = pointIndex / 3;
		
		PrecisionPoint startPoint = new PrecisionPoint();
		PrecisionPoint endPoint = new PrecisionPoint();
		PrecisionPoint mPoint = new PrecisionPoint();
		Vector mDirection;
		
		// The first base uses a perpendicular to its chord with the next base, falling back to (1,
		// 0) when the two coincide. The last base uses a perpendicular to its chord with the
		// previous base.
		if (indexOfStartPoint == 0) {
			
			pointList.getPoint(startPoint, 3 * indexOfStartPoint);
			pointList.getPoint(endPoint, 3 * (indexOfStartPoint + 1));
		
			Vector sum = new Vector(endPoint, startPoint);
			if (PortGeometry.isZero(sum.getLength())) {
				mDirection = new Vector(1, 0);
			} else {
				mDirection = sum.getOrthogonalComplement();
			}
			
		} else if (indexOfStartPoint == pointList.size() / 3 - 1) {
		
			pointList.getPoint(startPoint, 3 * (indexOfStartPoint - 1));
			pointList.getPoint(endPoint, 3 * indexOfStartPoint);
			mDirection = new Vector(endPoint, startPoint).getOrthogonalComplement();
			
		} else {
			
			PrecisionPoint pointSource = new PrecisionPoint();
			PrecisionPoint pointTarget = new PrecisionPoint();
			PrecisionPoint m = new PrecisionPoint();
			pointList.getPoint(pointSource, 3 * (indexOfStartPoint - 1));
			pointList.getPoint(m, 3 * indexOfStartPoint);
			pointList.getPoint(pointTarget, 3 * (indexOfStartPoint + 1));

			Vector vectorSource = new Vector(m, pointSource);
			Vector normalSource = Utilities.getNormalVector(vectorSource);
			Vector vectorTarget = new Vector(m, pointTarget);
			Vector normalTarget = Utilities.getNormalVector(vectorTarget);

			// A middle base rotates the x axis to the angle of the incoming chord's normal and
			// then halfway toward the outgoing one, giving a bisecting direction. That direction
			// is flipped when its cross product with the outgoing normal is negative.
			double preAngle = Utilities.getRealAngle(Utilities.ORT_X, normalSource);
			double targetRate = Utilities.getRealAngle(Utilities.ORT_X, normalTarget);

			PrecisionPoint rotor = Utilities.ORT_X.toPoint();
			Utilities.rotatePointByDegrees(rotor, (float) preAngle);
			Utilities.rotatePointByDegrees(rotor, (float) ((targetRate - preAngle) / 2));
			
			mDirection = new Vector(rotor);
			if (mDirection.getCrossProduct(normalTarget) < 0) {
				mDirection = mDirection.getMultiplied(-1);
			}
		}
		
		pointList.getPoint(mPoint, 3 * indexOfStartPoint);
		// The handles go to the base plus and minus this normal times r, so they mirror each other
		// about the base.
		Vector norm = Utilities.getNormalVector(mDirection);
		Vector delta = norm.getMultiplied(r);
		Point newStartPoint = mPoint.getTranslated(delta.x, delta.y);
		Point newEndPoint = mPoint.getTranslated(-delta.x, -delta.y);
		pointList.setPoint(newStartPoint, 3 * indexOfStartPoint + 1);
		pointList.setPoint(newEndPoint, 3 * indexOfStartPoint + 2);
	}
	
	/**
	 * Derives height of spline arc by indexed point and returns it
	 * @param pointList
	 * @param pointIndex index of point
	 * @return height of spline arc
	 */
	public static double getHeight(PointList pointList, int pointIndex) {
		if (pointIndex < 0 || pointIndex >= pointList.size()) {
			return 0;
		}
		// End bases return their radius. Otherwise the height is the distance of the previous
		// base's first handle from the line through the previous base and this one, or 0 when
		// those two bases coincide.
		int indexOfPoint = pointIndex / 3; 
		if (indexOfPoint == 0 || indexOfPoint == pointList.size() / 3 - 1) {
			return getRadius(pointList, pointIndex);
		}
		PrecisionPoint source = new PrecisionPoint();
		PrecisionPoint target = new PrecisionPoint();
		PrecisionPoint tangent = new PrecisionPoint();
		
		pointList.getPoint(target, 3 * indexOfPoint);
		pointList.getPoint(source, 3 * (indexOfPoint - 1));
		pointList.getPoint(tangent, 3 * (indexOfPoint - 1) + 1);
		
		if (source.getDistance(target) == 0) {
			return 0;
		}
		Straight straight = new Straight(source, target);
		return straight.getDistance(new Vector(tangent));
	}
	
	public static double getRadiusByHeight(PointList pointList, int pointIndex, double height) {
		if (pointIndex < 0 || pointIndex >= pointList.size()) {
			return 0;
		}
		// The first base returns its radius and the last base returns the previous base's height.
		// A zero height gives 0, and collinear neighbors return the height unchanged.
		int indexOfPoint = pointIndex / 3;
		if (indexOfPoint == 0) {
			return getRadius(pointList, pointIndex);
		}
		if (indexOfPoint == pointList.size() / 3 - 1) {
			return getHeight(pointList, pointIndex - 3);
		}
		PrecisionPoint source = new PrecisionPoint();
		PrecisionPoint target = new PrecisionPoint();
		PrecisionPoint tangent = new PrecisionPoint();
		PrecisionPoint buf1 = new PrecisionPoint();
		
		pointList.getPoint(target, 3 * indexOfPoint);
		pointList.getPoint(source, 3 * indexOfPoint - 3);
		pointList.getPoint(tangent, 3 * indexOfPoint + 3);
		
		double distance = height;
		if (distance == 0) {
			return 0;
		}
		if (PortGeometry.areCollinear(source, tangent, target)) {
			return distance;
		} else {
			// a is half the angle at this base between the directions to its two neighbors, in
			// degrees, and the result is height divided by sin(a). Example: a right angle gives a
			// = 45, so a height of 10 gives about 14.14.
			double a = new Vector(target, source).getAngle(new Vector(target, tangent)) / 2;
			return Math.abs(distance / Math.sin(a * Math.PI / 180));
		}
	}
	
}
