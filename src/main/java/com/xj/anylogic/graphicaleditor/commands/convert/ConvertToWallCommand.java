/*
 * Converts a Rectangle, Oval, Polyline or Line into the matching wall element. Rectangles and
 * ovals keep their size in a RectangleWall or OvalWall. Polylines and lines become a Wall whose
 * points are set to straight segments and rotated by the source's rotation. Graphical properties
 * and appearance are copied from the source last, whichever branch ran.
 */
package com.xj.anylogic.graphicaleditor.commands.convert;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class ConvertToWallCommand extends AbstractConvertCommand {

    public ConvertToWallCommand(AbstractContainerElement container, AbstractModelElement source) {
        super(container, source);
    }

    @Override
    protected AbstractModelElement create(AbstractModelElement source) {
        return createWall(source);
    }

    private AbstractModelElement createWall(AbstractModelElement source) {
        AbstractWall result = null;
        // Only the first matching branch runs, and any other source type leaves result null.
        if (source instanceof Rectangle) {
            Rectangle rectangle = (Rectangle)source;
            RectangleWall rectangleWall = ElementCreator.create(RectangleWall.class, getContainer());
            rectangleWall.setWidth(rectangle.getWidth());
            rectangleWall.setHeight(rectangle.getHeight());
            result = rectangleWall;
        } else if (source instanceof Oval) {
            Oval oval = (Oval)source;
            OvalWall ovalWall = ElementCreator.create(OvalWall.class, getContainer());
            ovalWall.setRadiusX(oval.getRadiusX());
            ovalWall.setRadiusY(oval.getRadiusY());
            result = ovalWall;
        }  else if (source instanceof Polyline) {
            Polyline line = (Polyline)source;
            Wall wall = ElementCreator.create(Wall.class, getContainer());
            // allocate more points
            PointList pointList = line.getPointList();
            PointList newPointList = pointList.getCopy();
            newPointList.setSize(0);
            int n = pointList.size();
            // When the first point equals the last, the duplicate closing vertex is dropped and
            // the wall is marked closed instead: a square drawn as five points with P0 equal to P4
            // gives n = 4 and twelve entries.
            boolean closed = false;
            if (pointList.getFirstPoint().equals(pointList.getLastPoint())) {
                n--;
                closed = true;
            }
            // Each kept vertex is written three times, and setStraitSegment then works on each
            // vertex index in that layout.
            for (int i = 0; i < n; i++) {
                newPointList.addPoint(pointList.getPoint(i));
                newPointList.addPoint(pointList.getPoint(i));
                newPointList.addPoint(pointList.getPoint(i));
            }
            // set linear segments
            for (int i = 0; i < n; i++) {
                PathUtilities.setStraitSegment(i, newPointList);
            }
            // Every stored point is rotated by the source's rotation, so the wall's coordinates
            // carry the orientation the Polyline had.
            float rotation = ConvertHelper.getRotaion(line);
            PrecisionPoint point = new PrecisionPoint();
            for (int i = 0; i < newPointList.size(); i++) {
                newPointList.getPoint(point, i);
                Utilities.rotatePointByDegrees(point, rotation);
                newPointList.setPoint(point, i);
            }
            wall.setPointList(newPointList);
            // The wall is closed if the source was already flagged closed or if its endpoints
            // coincided.
            wall.setClosed(line.isClosed() || closed);
            result = wall;
        } else if (source instanceof Line) {
            Line line = (Line)source;
            Wall wall = ElementCreator.create(Wall.class, getContainer());
            // The list is built from a zeroed array of 3*4 doubles; only positions 6 and 7 receive
            // the Line's DX and DY, and every other value stays zero.
            double[] z = new double[3*4];
            z[2*3] = line.getDX();
            z[2*3 + 1] = line.getDY();
            PointList3D pointList = new PointList3D(z);
            PointList3D newPointList = pointList;
            int n = newPointList.size();
            // Here n is the point count of the 3D list itself; there is no tripling step as in the
            // Polyline branch.
            for (int i = 0; i < n; i++) {
                PathUtilities.setStraitSegment(i, newPointList);
            }
            // This is the same rotation step as in the Polyline branch, but no closed flag is set
            // for a Line.
            float rotation = ConvertHelper.getRotaion(line);
            PrecisionPoint point = new PrecisionPoint();
            for (int i = 0; i < newPointList.size(); i++) {
                newPointList.getPoint(point, i);
                Utilities.rotatePointByDegrees(point, rotation);
                newPointList.setPoint(point, i);
            }
            wall.setPointList(newPointList);
            result = wall;
        }
        ConvertHelper.copyGraphicalProperties(source, result);
        ConvertHelper.copyAppearance(source, result);
        return result;
    }
}
