/*
 * Edits and queries path geometry stored as a point list in groups of three. Index 3k holds a base
 * point and 3k+1 and 3k+2 hold its two tangent handles; the segment from base k to base k+1 uses
 * handles 3k+2 and 3k+4. The editing methods move bases, mirror handles or straighten handles in
 * place, and wrap indexes modulo the list size so the last base can join the first. The query
 * methods walk an ISegmentModel's segments in coordinates relative to the element's x and y,
 * converting absolute points in and out; insertPoint uses findNearestSegment and setStraitSegment
 * to split a segment.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.ui.ArcParams;
import com.xj.anylogic.ui.ArcSegment;
import com.xj.anylogic.ui.LineSegment;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.SplineGeometry;
import com.xj.anylogic.ui.VectorUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;

public class PathUtilities {

	/**
	 * Only acts when pointIndex is a base index; a negative one counts from the end, so -3 becomes
	 * n-3. Handles 2 and 4 past the base, the two that the segment to the next base uses, are set
	 * to p1 plus and p2 minus 25 times the vector Utilities.getNormalVector returns for p1 to p2.
	 */
	public static void setStraitSegment(int pointIndex, PointList list) {
		int n = list.size();
		if (pointIndex % 3 != 0) {
			return;
		}
		if (pointIndex < 0) {
			pointIndex = pointIndex + n;
		}
		PrecisionPoint p1 = (PrecisionPoint) list.getPoint(pointIndex);
		PrecisionPoint p2 = (PrecisionPoint) list.getPoint((pointIndex + 3) % n);
		
		Vector s = new Vector(p1, p2);
		Vector ns = Utilities.getNormalVector(s);
		PrecisionPoint p = ns.toPoint();
		p.performScale(25);
		
		PrecisionPoint np1 = new PrecisionPoint(p1);
		np1.translate(p);
		p.performScale(-1);
		PrecisionPoint np2 = new PrecisionPoint(p2);
		np2.translate(p);
		
		list.setPoint(np1, (pointIndex + 2) % n);
		list.setPoint(np2, (pointIndex + 4) % n);
	}
	
	public static void translateBasePointTo(int p0Index, Point np0, PointList list) {
		PrecisionPoint p0 = (PrecisionPoint) list.getPoint(p0Index);
		PrecisionPoint p1 = (PrecisionPoint) list.getPoint(p0Index + 1);
		PrecisionPoint p2 = (PrecisionPoint) list.getPoint(p0Index + 2);
		
		// Straightness of the segment ending at this base and of the one starting at it is read
		// before the base moves, because moving the base changes the answer.
		boolean isstrait0 = SplineGeometry.isStraitSegment(p0Index-3, list);
		boolean isstrait1 = SplineGeometry.isStraitSegment(p0Index, list);
		
		list.setPoint(np0, p0Index);
		
		Dimension delta = np0.getDifference(p0);
		
		// A straight neighbor segment has its handles rebuilt from the new base position;
		// otherwise the handle that segment uses (p1 for the previous segment, p2 for the next) is
		// shifted by the same delta as the base, keeping its offset from the base.
		if (isstrait0) {
			setStraitSegment(p0Index - 3, list);
		} else {
			p1.translate(delta);
			list.setPoint(p1, p0Index + 1);
		}
		
		if (isstrait1) {
			setStraitSegment(p0Index, list);
		} else {
			p2.translate(delta);
			list.setPoint(p2, p0Index + 2);
		}
	}

	/**
	 * Returns -1 when the element is not an ISegmentModel, no nearest segment is found, or the
	 * point lies farther than 5 from that segment. Otherwise it inserts a new base and two handles
	 * after the segment's start base and returns the new base's number. Example: nearest segment 2
	 * spans bases 2 and 3, so points go in at indexes 9, 10 and 11, and 3 is returned.
	 */
	public static int insertPoint(Point point, AbstractGraphicalElement element, PointList elementPointList) {
		if (!(element instanceof ISegmentModel)) {
			return -1;
		}
		int insertedIndex = -1;
		int diagramIndex = -1;
		PathSegment nearestSegment = findNearestSegment((ISegmentModel) element, point);
		for (int i = 0; i < ((ISegmentModel) element).getSegments().size(); i++) {
			if (((ISegmentModel)element).getSegments().get(i) == nearestSegment) {
				diagramIndex = i;
				break;
			}
		}
		if (diagramIndex > - 1) {
			// Segments work in element-local coordinates, so the point is shifted by the element's
			// position.
			PrecisionPoint pnt = new PrecisionPoint(point.preciseX() - element.getX(), point.preciseY() - element.getY());
			PrecisionPoint np = new PrecisionPoint();
			int n = elementPointList.size();   
			// For an arc, the point must be within 5 of its start or end arc. It is projected onto
			// that arc, and the handles are placed on either side of it along the center-to-point
			// direction from getScaledDirection. Their length is taken from the existing handle
			// next to that end: start base to handle 3i+2, or end base to handle 3i+4. The sign of
			// the arc's angle decides which handle comes first.
			if (nearestSegment instanceof ArcSegment) {
			    ArcSegment arcSeg = (ArcSegment) nearestSegment;
			    ArcParams p0 = arcSeg.getStartArc();
			    ArcParams p1 = arcSeg.getEndArc();
			    ArcParams end = null;
			    if (p0.isNear(pnt.preciseX(), pnt.preciseY(), 5)) {
			        end = p0;
			    } else if (p1.isNear(pnt.preciseX(), pnt.preciseY(), 5)) {
			        end = p1;
			    }
			    if (end != null) {
			        end.getNearestPoint(np, pnt);
			        PrecisionPoint center = new PrecisionPoint(end.centerX, end.centerY);
			        Vector normal = VectorUtils.getScaledDirection(center, np, 1);
	
			        Vector tangentPoint; 
			        if (end == p0) {
			            PrecisionPoint p1a = (PrecisionPoint) elementPointList.getPoint(diagramIndex * 3);
			            PrecisionPoint p1b = (PrecisionPoint) elementPointList.getPoint(diagramIndex * 3 + 2);
			            double l = p1a.getDistance(p1b);
			            tangentPoint = normal.getMultiplied(l);
			        } else {
			            PrecisionPoint p1a = (PrecisionPoint) elementPointList.getPoint((diagramIndex * 3 + 3) % n);
			            PrecisionPoint p1b = (PrecisionPoint) elementPointList.getPoint((diagramIndex * 3 + 4) % n);
			            double l = p1a.getDistance(p1b);
			            tangentPoint = normal.getMultiplied(l);
			        }
	
			        PrecisionPoint pt0 = new PrecisionPoint();
			        PrecisionPoint pt1 = new PrecisionPoint();
	
			        if (end.angle < 0) {
			            pt0.setPreciseLocation(np.preciseX() - tangentPoint.x, np.preciseY() - tangentPoint.y);
			            pt1.setPreciseLocation(np.preciseX() + tangentPoint.x, np.preciseY() + tangentPoint.y);
			        } else {
			            pt1.setPreciseLocation(np.preciseX() - tangentPoint.x, np.preciseY() - tangentPoint.y);
			            pt0.setPreciseLocation(np.preciseX() + tangentPoint.x, np.preciseY() + tangentPoint.y);
			        }
	
			        elementPointList.insertPoint(np, diagramIndex * 3 + 3);
			        elementPointList.insertPoint(pt0, diagramIndex * 3 + 4);
			        elementPointList.insertPoint(pt1, diagramIndex * 3 + 5);
	
			        insertedIndex = diagramIndex+1;
			    }
			} else if (nearestSegment instanceof LineSegment) {
			    // For a line, the projected point is inserted three times so that the base and
			    // both handles coincide; straightening both halves then places the handles.
			    if (nearestSegment.isNear(pnt.preciseX(), pnt.preciseY(), 5)) {
			        nearestSegment.getNearestPoint(np, pnt);
			        elementPointList.insertPoint(np, diagramIndex * 3 + 3);
			        elementPointList.insertPoint(np, diagramIndex * 3 + 4);
			        elementPointList.insertPoint(np, diagramIndex * 3 + 5);
			        setStraitSegment(diagramIndex * 3, elementPointList);
			        setStraitSegment(diagramIndex * 3 + 3, elementPointList);
			        insertedIndex = diagramIndex+1;
			    }
			}
		}
		return insertedIndex;
	}
	
	/**
	 * Moves indexed control point and its tangents to specified position
	 * @param index
	 * @param point
	 * @param pointList
	 */
	public static void translate(int index, Point point, PointList pointList) {
		// Rejects indexes that are not bases or that lack both handles. Example: base (4, 6) moved
		// to (10, 10) gives delta (6, 4), and both handles shift by (6, 4).
		if (index < 0 || index % 3 != 0 || index + 3 > pointList.size()) {
			return;
		}
		PrecisionPoint p1 = (PrecisionPoint) pointList.getPoint(index);
		PrecisionPoint t1 = (PrecisionPoint) pointList.getPoint(index + 1);
		PrecisionPoint t2 = (PrecisionPoint) pointList.getPoint(index + 2);
		Dimension delta = point.getDifference(p1);
		
		t1.translate(delta);
		t2.translate(delta);
		
		pointList.setPoint(point, index);
		pointList.setPoint(t1, index + 1);
		pointList.setPoint(t2, index + 2);
	}
	
	/**
	 * Debug dump to standard output: each base index is printed before its group, and every three
	 * points end a line.
	 */
	public static void prn(PointList pointList) {
		PrecisionPoint buf = new PrecisionPoint();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pointList.size(); i++) {
			pointList.getPoint(buf, i);
			if (i % 3 == 0) {
				sb.append(i + ": ");
			}
			sb.append("(").append(buf.x).append(", ").append(buf.y).append("); ");
			if (i % 3 == 2) {
				sb.append("\n");
			}
		}
		System.out.println(sb);
	}
	
	public static void printMap(Map<?, ?> map) {
		Set<?> entrySet = map.entrySet();
		for (Iterator<?> iter = entrySet.iterator(); iter.hasNext(); ) {
			Map.Entry<?, ?> entry = (Entry<?, ?>) iter.next();
			System.out.println("Key: " + entry.getKey() + ", " + "Value: " + entry.getValue());
		}
	}
	
	public static void setOppositeTangents(int index, PointList pointList) {
		// Only handle indexes are accepted. The chosen handle's offset from its base is negated
		// and written to the sibling handle. Example: base (10, 10) with handle 4 at (13, 14) puts
		// handle 5 at (7, 6).
		if (index % 3 == 0 || index < 0 || index >= pointList.size()) {
			return;
		}
		int p0Index = 3 * (index / 3);
		int oppIndex = (index % 3 == 1) ? p0Index + 2 : p0Index + 1;
		PrecisionPoint source = new PrecisionPoint();
		PrecisionPoint p0 = new PrecisionPoint();
		
		pointList.getPoint(p0, p0Index);
		pointList.getPoint(source, index);
		// prev tangent as vector
		source.translate(-p0.preciseX(), -p0.preciseY());
		
		PrecisionPoint opposite = new PrecisionPoint(p0);
		opposite.translate(-source.preciseX(), -source.preciseY());
		pointList.setPoint(opposite, oppIndex);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void getPointByOffset(ISegmentModel model, PrecisionPoint point, double offset) {
		double sumLen = 0;
		List<PathSegment> path = (List<PathSegment>) (List) model.getSegments();
		for (PathSegment segment : path) {
			if (sumLen + segment.getLength() >= offset) {
				segment.getPointAt(point, offset - sumLen);
				if (model instanceof AbstractGraphicalElement) {
					AbstractGraphicalElement element = (AbstractGraphicalElement) model;
					point.translate(element.getX(), element.getY());
				}
				break;
			}
			sumLen += segment.getLength();
		}
	}
	
	/**
	 * @param model
	 * @param position absolute position
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static double getOffsetByPoint(ISegmentModel model, PrecisionPoint position) {
		// The model must also be an AbstractGraphicalElement, or this cast throws
		// ClassCastException.
		AbstractGraphicalElement element = (AbstractGraphicalElement) model;
		PrecisionPoint buf = new PrecisionPoint();
		PrecisionPoint p = new PrecisionPoint(position);
		p.translate(-element.getX(), -element.getY());
		
		double distance = Double.MAX_VALUE;
		PathSegment nearest = null;
		double offset = 0.0;
		List<PathSegment> path = (List<PathSegment>) (List) model.getSegments();
		// Picks the segment whose nearest point is closest, keeping the earliest on ties, together
		// with the local offset of that point. The second loop then adds the lengths of every
		// segment before it.
		for (PathSegment segment : path) {
			segment.getNearestPoint(buf, p);
			double d = buf.getDistance(p);
			if (d < distance) {
				distance = d;
				nearest = segment;
				offset = segment.getOffset(buf);
			}
		}
		double sumLen = offset;
		for (PathSegment segment : path) {
			if (segment == nearest) {
				break;
			}
			sumLen += segment.getLength();
		}
		return sumLen;
	}
	
	/**
	 * Returns the base number, not the list index, of the first base within 2 of the point in
	 * path-local coordinates, or -10 if there is none. Example: a match at base 2 returns 2, whose
	 * list index is 6.
	 */
	public static int getIndexOfNearestPoint(Path path, PrecisionPoint absolutePoint) {
		PrecisionPoint point = new PrecisionPoint();
		point.setPreciseLocation(absolutePoint.preciseX() - path.getX(), absolutePoint.preciseY() - path.getY());
		PointList pointList = path.getPointList();
		int size = pointList.size() / 3;
		int res = -10;
		PrecisionPoint buf = new PrecisionPoint();
		for (int i = 0; i < size; i++) {
			pointList.getPoint(buf, 3 * i);
			if (buf.getDistance(point) < 2) {
				res = i;
				break;
			}
		}
		return res;
		
	}
	/**
	 * @param segmentModel
	 * @param point point at viewport 
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static PathSegment findNearestSegment(ISegmentModel segmentModel, Point point) {
		AbstractGraphicalElement e = (AbstractGraphicalElement) segmentModel;
		PrecisionPoint elementLocation = new PrecisionPoint(e.getX(), e.getY());
		PrecisionPoint elementPoint = new PrecisionPoint(point.preciseX() - elementLocation.preciseX(), point.preciseY() - elementLocation.preciseY());
		
		double minNormal = Integer.MAX_VALUE;
		PrecisionPoint buf = new PrecisionPoint();
		PathSegment minSegment = null;
		List<PathSegment> path = (List<PathSegment>) (List) segmentModel.getSegments();
		for (PathSegment segment : path) {
			segment.getNearestPoint(buf, elementPoint);
			double normal = buf.getDistance(elementPoint);
			if (normal < minNormal) {
				minNormal = normal;
				minSegment = segment;
			}
		}
		return minSegment;
	}

}
