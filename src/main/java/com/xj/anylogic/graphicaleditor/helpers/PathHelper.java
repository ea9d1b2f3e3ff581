/*
 * Snaps editor points onto the outlines of connectable markup elements and walls. Callers pass an
 * absolute pivot; each routine shifts it into the element's local frame by subtracting the
 * element's X/Y, searches edges, vertices or path segments within a tolerance, and writes the
 * winning point into a caller-owned location after adding the offset back. findConnectablePoint
 * dispatches by element type to the polygon-edge and path projections, updatePoints reattaches a
 * path's end base points to its source and target outlines, and snapToWall moves a point onto the
 * nearest nearby wall found through the figure viewer registered for the owning class. Where
 * nothing qualifies, the output point is left as it was.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.ui.ContainerLookup;
import com.xj.anylogic.ui.PathSegment;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Vector;

public class PathHelper extends ConnectionHelper {
    /**
     * Takes the tolerance from getTolerance for the element, so the element must also be an
     * AbstractModelElement or the cast throws ClassCastException.
     */
    public static void findConnectablePoint(IConnectable connectableElement, PrecisionPoint location, Point pivot) {
        findConnectablePoint(connectableElement, location, pivot, getTolerance((AbstractModelElement) connectableElement));
    }

    /**
     * For polygon, rectangle and path elements location changes only when an edge, vertex or
     * segment lies within tolerance of pivot; for element types not listed here it is left
     * untouched.
     */
    public static void findConnectablePoint(IConnectable connectableElement, PrecisionPoint location, Point pivot, double tolerance) {
        // Vertex lists are treated as local to the node, so the node's X/Y is passed as the offset
        // that projectToPolygonEdge subtracts from pivot and adds back to the result.
        if (connectableElement instanceof PolygonNode) {
            PolygonNode pnode = (PolygonNode) connectableElement;
            PrecisionPoint connectableLocation = new PrecisionPoint(pnode.getX(), pnode.getY());
            projectToPolygonEdge(pnode.getPointList(), location, pivot, connectableLocation, tolerance);
        } else if (connectableElement instanceof RectangleNode) {
            RectangleNode rnode = (RectangleNode) connectableElement;
            PrecisionPoint connectableLocation = new PrecisionPoint(rnode.getX(), rnode.getY());
            projectToPolygonEdge(PortGeometry.getRectanglePoints(rnode), location, pivot, connectableLocation, tolerance);
        } else if (connectableElement instanceof PointNode) {
            location.setPreciseLocation(((PointNode) connectableElement).getX(), ((PointNode) connectableElement).getY());
        } else if (connectableElement instanceof Path) {
            projectPointOnPath((Path) connectableElement, location, pivot, tolerance);
        } else if (connectableElement instanceof RailroadSwitch) {
            location.setPreciseLocation(((RailroadSwitch) connectableElement).getX(), ((RailroadSwitch) connectableElement).getY());
        }
    }

    /**
     * Returns the distance from pivot to the chosen point, or -1 when nothing is within tolerance,
     * in which case location is not written.
     */
    public static double projectPointOnPath(Path path, PrecisionPoint location, Point pivot, double tolerance) {
        PointList pointList = path.getPointList();
        PrecisionPoint pathOffset = new PrecisionPoint(path.getX(), path.getY());
        // Pivot is moved into the path's local frame because the point list and segments are
        // stored relative to the path's X/Y.
        PrecisionPoint pivotLocation = new PrecisionPoint(pivot.preciseX() - pathOffset.preciseX(), pivot.preciseY() - pathOffset.preciseY());
        PrecisionPoint pointLocation = new PrecisionPoint();
        // Only entries at multiples of 3 are tested as vertices, so a 9-entry list checks indices
        // 0, 3 and 6.
        for (int i = 0; i < pointList.size() / 3; i++) {
            pointList.getPoint(pointLocation, 3 * i);
            double distance = pointLocation.getDistance(pivotLocation);
            // The first vertex within tolerance wins rather than the nearest one, and vertices
            // take priority over segment projections.
            if (distance < tolerance) {
                location.setLocation(pointLocation);
                location.translate(pathOffset);
                return distance;
            }
        }
        // The first segment reported near the pivot supplies the projection; the distance is
        // measured before translate so it is in local coordinates like the pivot.
        for (PathSegment ps : (List<PathSegment>) (List) path.getSegments()) {
            if (ps.isNear(pivotLocation.preciseX(), pivotLocation.preciseY(), tolerance)) {
                ps.projectOnto(location, pivotLocation);
                double distance = location.getDistance(pivotLocation);
                location.translate(pathOffset);
                return distance;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the closest qualifying edge, where edge i runs from vertex i to vertex
     * i+1 and the last edge wraps to vertex 0, or -1 when none qualifies; location is written only
     * on success. location and pivot may be the same object, as snapToWall passes them, because
     * pivot is copied into pivotLocation before location is touched.
     */
    private static int projectToPolygonEdge(PointList pointList, PrecisionPoint location, Point pivot, PrecisionPoint offset, double tolerance) {
        PrecisionPoint pivotLocation = new PrecisionPoint(pivot.preciseX() - offset.preciseX(), pivot.preciseY() - offset.preciseY());
        PrecisionPoint point1 = new PrecisionPoint();
        PrecisionPoint point2 = new PrecisionPoint();
        // Starting at (Integer.MAX_VALUE, Integer.MAX_VALUE) makes the first qualifying projection
        // always closer, so it seeds the minimum.
        PrecisionPoint distanceLocation = new PrecisionPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
        int result = -1;
        int size = pointList.size();
        for (int i = 0; i < size; i++) {
            pointList.getPoint(point1, i % size);
            pointList.getPoint(point2, (i + 1) % size);
            // A negative tolerance disables the near-edge filter so every edge is considered.
            if (tolerance >= 0 && !Utilities.segmentContainsPoint(pivotLocation, point1, point2, tolerance)) {
                continue;
            }
            org.eclipse.draw2d.geometry.Straight straight = new org.eclipse.draw2d.geometry.Straight(point1, point2);
            Vector pv = new Vector(pivotLocation);
            // The pivot is projected onto the infinite line through the edge, and the
            // PortGeometry.cross test below decides when that projection is replaced by the nearer
            // edge endpoint.
            PrecisionPoint projection = straight.getProjection(pv).toPoint();
            if (PortGeometry.cross(point1, point2, projection) > 0) {
                if (projection.getDistance(point1) < projection.getDistance(point2)) {
                    projection.setPreciseLocation(point1);
                } else {
                    projection.setPreciseLocation(point2);
                }
            }
            // Strict comparison keeps the earlier edge on ties, so a pivot equidistant from two
            // edges reports the lower index.
            if (pivotLocation.getDistance(projection) < pivotLocation.getDistance(distanceLocation)) {
                distanceLocation.setPreciseLocation(projection);
                result = i;
            }
        }
        if (result >= 0) {
            location.setPreciseLocation(distanceLocation);
            location.translate(offset);
        }
        return result;
    }

    /**
     * Considers, for every edge of the closed outline, both endpoints and, when it falls inside
     * the edge, the perpendicular foot; coordinates stay in the list's own frame and location is
     * unchanged for an empty list.
     */
    public static void findNearestPoint(PointList pointList, PrecisionPoint location, PrecisionPoint pivot) {
        PrecisionPoint[] p = new PrecisionPoint[3];
        for (int i = 0; i < p.length; i++)
            p[i] = new PrecisionPoint();
        Vector v = new Vector(pivot);
        int size = pointList.size();
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            pointList.getPoint(p[1], i);
            pointList.getPoint(p[2], (i + 1) % size);
            // A zero-length edge defines no line, so its single point is used as the projection
            // and is then excluded by the length test below.
            if (p[1].equals(p[2])) {
                p[0] = p[1];
            } else {
                org.eclipse.draw2d.geometry.Straight l = new org.eclipse.draw2d.geometry.Straight(p[1], p[2]);
                p[0] = l.getProjection(v).toPoint();
            }
            Vector pv = new Vector(p[1], p[2]);
            Vector pv2 = new Vector(p[1], p[0]);
            // For edge (0,0)-(10,0) and pivot (4,3) the foot (4,0) has length 4 < 10 and dot
            // product 40 > 0, so it counts at distance 3; for pivot (-2,3) the dot product is -20,
            // so only the endpoints compete and (0,0) wins at about 3.6.
            boolean useProjection = pv.getLength() > pv2.getLength() && pv.getDotProduct(pv2) > 0;
            for (int j = 0; j < p.length; j++) {
                if (j == 0 && !useProjection) // Skip the projection when it falls outside the segment
                    continue;
                double newDistance = pivot.getDistance(p[j]);
                if (newDistance < distance) {
                    distance = newDistance;
                    location.setLocation(p[j]);
                }
            }
        }
    }

    /**
     * Same search as the point-list version but only for PolygonNode, converting pivot to
     * node-local coordinates and each candidate back to absolute ones; for any other connectable
     * location is not written.
     */
    public static void findNearestPoint(IConnectable connectableElement, PrecisionPoint location, PrecisionPoint pivot) {
        if (connectableElement instanceof PolygonNode) {
            PolygonNode pn = (PolygonNode) connectableElement;
            PointList pl = pn.getPointList();
            PrecisionDimension offset = new PrecisionDimension(pn.getX(), pn.getY());
            offset.negate();
            PrecisionPoint pivotLocation = new PrecisionPoint(pivot);
            pivotLocation.translate(offset);
            // Negated once to shift pivot into local space and again so it adds the node position
            // back to each candidate.
            offset.negate();
            PrecisionPoint[] p = new PrecisionPoint[3];
            for (int i = 0; i < p.length; i++)
                p[i] = new PrecisionPoint();
            Vector v = new Vector(pivotLocation);
            int size = pl.size();
            double distance = Double.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                pl.getPoint(p[1], i);
                pl.getPoint(p[2], (i + 1) % size);
                org.eclipse.draw2d.geometry.Straight l = new org.eclipse.draw2d.geometry.Straight(p[1], p[2]);
                p[0] = l.getProjection(v).toPoint();
                Vector pv = new Vector(p[1], p[2]);
                Vector pv2 = new Vector(p[1], p[0]);
                boolean useProjection = pv.getLength() > pv2.getLength() && pv.getDotProduct(pv2) > 0;
                for (int j = 0; j < p.length; j++) {
                    if (j == 0 && !useProjection) // Skip the projection when it falls outside the segment
                        continue;
                    double newDistance = pivotLocation.getDistance(p[j]);
                    if (newDistance < distance) {
                        distance = newDistance;
                        location.setLocation(p[j]);
                        location.translate(offset);
                    }
                }
            }
        }
    }

    /**
     * Moves the first base point to the nearest outline point of the source and the last base
     * point, at index size-3, to that of the target; a path with neither end connected is left
     * untouched.
     */
    public static void updatePoints(Path path) {
        if (path.getSource() == null && path.getTarget() == null)
            return;
        // Edits go to a copy that is installed through setPointList at the end, so the path's own
        // list is not changed in place.
        PointList points = path.getPointList().getCopy();
        PrecisionPoint point = new PrecisionPoint();
        Dimension pathOffset = new PrecisionDimension(path.getX(), path.getY());
        Dimension negPathOffset = pathOffset.getNegated();
        if (path.getSource() != null) {
            PrecisionPoint start = (PrecisionPoint) points.getFirstPoint();
            start.translate(pathOffset);
            point.setLocation(start);
            // start is the pivot and point the output, seeded with start so the endpoint stays put
            // when findNearestPoint writes nothing, as happens for connectables other than
            // PolygonNode.
            findNearestPoint(path.getSource(), point, start);
            start.setLocation(point);
            // The snapped point is converted back to path-local coordinates before
            // translateBasePointTo moves base point 0 there.
            start.translate(negPathOffset);
            PathUtilities.translateBasePointTo(0, start, points);
        }
        if (path.getTarget() != null) {
            // The last base point sits three entries before the end, matching the stride of 3 used
            // in projectPointOnPath.
            PrecisionPoint end = (PrecisionPoint) points.getPoint(points.size() - 3);
            end.translate(pathOffset);
            point.setLocation(end);
            findNearestPoint(path.getTarget(), point, end);
            end.setLocation(point);
            end.translate(negPathOffset);
            PathUtilities.translateBasePointTo(points.size() - 3, end, points);
        }
        path.setPointList(points);
    }

    public static void snapToWall(AbstractModelElement parent, PrecisionPoint point, Collection<AbstractWall> walls) {
        snapToWall(parent, point, getTolerance(parent), walls);
    }

    /**
     * Moves point onto the nearest outline of a wall, other than parent, whose figure contains it;
     * nothing happens when walls is null or the owning class has no registered viewer.
     */
    public static void snapToWall(AbstractModelElement parent, PrecisionPoint point, double tolerance, Collection<AbstractWall> walls) {
        ActiveObjectClass aoc = ContainerLookup.getOwnerClass(parent);
        // Containment is tested on each wall's figure, so the viewer registered for the owning
        // active object class is required.
        FigureCanvasViewer fcv = viewers.get(aoc);
        if (walls == null || fcv == null)
            return;
        // results is shared by all walls and point is overwritten after each wall, so later walls
        // are tested for containment against the already snapped point and their candidates
        // compete with earlier ones.
        PointList results = new PrecisionPointList();
        for (AbstractWall wall : walls) {
            AbstractFigure wallFigure = fcv.getFigureManager().getFigureByModelElement(wall);
            if (wall != parent && wallFigure.containsPoint(point)) {
                PrecisionPoint result = new PrecisionPoint(point);
                // Rectangle walls reuse the polygon edge projection with result as both pivot and
                // output; only edges within tolerance add a candidate.
                if (wall instanceof RectangleWall) {
                    RectangleWall rect = (RectangleWall) wall;
                    PrecisionPoint rectOffset = new PrecisionPoint(rect.getX(), rect.getY());
                    int res = projectToPolygonEdge(PortGeometry.getRectanglePoints(rect), result, result, rectOffset, tolerance);
                    if (res >= 0) {
                        results.addPoint(result);
                    }
                } else if (wall instanceof OvalWall) {
                    OvalWall oval = (OvalWall) wall;
                    PrecisionPoint ovalOffset = new PrecisionPoint(oval.getX(), oval.getY());
                    // The oval is handled in its own frame: point is moved by the oval offset, its
                    // rotation is undone, and Y is scaled by radiusX/radiusY so the ellipse
                    // becomes a circle of radius radiusX.
                    PrecisionPoint pivotLocation = new PrecisionPoint(point.preciseX() - ovalOffset.preciseX(), point.preciseY() - ovalOffset.preciseY());
                    Utilities.rotatePointByDegrees(pivotLocation, -oval.getRotation());
                    double dx = oval.getRadiusX();
                    double dy = oval.getRadiusY();
                    // A zero radius would divide by zero in the scaling, so such ovals add no
                    // candidate.
                    if (dx * dy != 0) {
                        pivotLocation.scale(1.0, dx / dy);
                        double centralDistance = new Vector(pivotLocation).getLength();
                        // Tolerance is compared in the scaled frame; for radii 20 and 10, no
                        // rotation and local point (0,11), Y scales to 22, and with tolerance at
                        // least 2 it is pulled to (0,20) on the circle, then Y is scaled back to
                        // 10, giving (0,10) on the ellipse.
                        if (centralDistance >= dx - tolerance && centralDistance <= dx + tolerance) {
                            pivotLocation.setPreciseLocation(pivotLocation.preciseX() / centralDistance * dx, pivotLocation.preciseY() / centralDistance * dx);
                            pivotLocation.setPreciseY(pivotLocation.preciseY() / dx * dy);
                            // Rotation and offset are reapplied in reverse order to return to the
                            // caller's coordinates.
                            Utilities.rotatePointByDegrees(pivotLocation, oval.getRotation());
                            result.setLocation(pivotLocation);
                            result.translate(ovalOffset);
                            results.addPoint(result);
                        }
                    }
                } else if (wall instanceof Wall) {
                    Wall path = (Wall) wall;
                    PrecisionPoint pathOffset = new PrecisionPoint(path.getX(), path.getY());
                    PrecisionPoint pivotLocation = new PrecisionPoint(point.preciseX() - pathOffset.preciseX(), point.preciseY() - pathOffset.preciseY());
                    // Every near segment of a plain Wall adds its own projection, so one wall can
                    // contribute several candidates.
                    for (PathSegment ps : (List<PathSegment>) (List) path.getSegments()) {
                        if (ps.isNear(pivotLocation.preciseX(), pivotLocation.preciseY(), tolerance)) {
                            ps.projectOnto(result, pivotLocation);
                            result.translate(pathOffset);
                            results.addPoint(result);
                        }
                    }
                }
                // The candidate closest to the current point replaces it; ties keep the earlier
                // candidate.
                if (results.size() > 0) {
                    PrecisionPoint temp = new PrecisionPoint();
                    PrecisionPoint bestPoint = new PrecisionPoint();
                    results.getPoint(bestPoint, 0);
                    for (int i = 0; i < results.size(); i++) {
                        results.getPoint(temp, i);
                        if (temp.getDistance(point) < bestPoint.getDistance(point)) {
                            bestPoint.setLocation(temp);
                        }
                    }
                    point.setLocation(bestPoint);
                }
            }
        }
    }
}
