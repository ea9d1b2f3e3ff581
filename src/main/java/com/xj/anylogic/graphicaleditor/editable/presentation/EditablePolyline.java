/*
 * Adapts any Polyline model as an editable list of points. Reads come from the model's point list.
 * Every edit takes a copy from getPoints, changes it, then writes the whole list back through
 * setPoints, so the model only ever receives complete replacement lists. The reported affected
 * properties are the position and the point list.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditablePolyline<T extends Polyline> extends AbstractGroupableEditable<T> implements IPointable {

    private static final Set<String> affectedProperties = Utilities.createHashSet(new String[]{
            "x",
            "y",
            "pointlist changed"
    });

    public EditablePolyline(T model) {
        super(model);
    }

    @Override public Point getPoint(int index) {
        // Reads from the model's own list rather than from the copy that edits use.
        return model.getPointList().getPoint(index);
    }

    @Override public PointList getPoints() {
        return model.getPointList().getCopy();
    }

    @Override public void setPoints(PointList points) {
        model.setPointList(points);
    }

    @Override public void setPoint(Point point, int index) {
        // Copy, modify, replace: changing the copy alone would leave the model as it was, so
        // setPoints must follow.
        PointList points = getPoints();
        points.setPoint(point, index);
        setPoints(points);
    }

    @Override public void setPoint(double x, double y, int index) {
        setPoint(new PrecisionPoint(x, y), index);
    }

    @Override public void addPoint(double x, double y) {
        PointList points = getPoints();
        points.addPoint(new PrecisionPoint(x, y));
        setPoints(points);
    }

    @Override public void addPoint(Point point) {
        addPoint(point.preciseX(), point.preciseY());
    }

    /**
     * Inserts into a copy at the given index, then writes the list back the same way the other
     * edits do.
     */
    public void insertPoint(Point point, int index) {
        PointList points = getPoints();
        points.insertPoint(point, index);
        setPoints(points);
    }

    public void insertPoint(double x, double y, int index) {
        insertPoint(new PrecisionPoint(x, y), index);
    }

    @Override public void removePoint(int index) {
        PointList points = getPoints();
        points.removePoint(index);
        setPoints(points);
    }

    @Override public int getPointsCount() {
        // Counts the model's list directly, without making a copy.
        return model.getPointList().size();
    }

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

}
