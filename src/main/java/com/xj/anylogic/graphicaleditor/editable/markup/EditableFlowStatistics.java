/*
 * Editable wrapper that presents FlowStatistics as a two-point line: point 0 is the model's own
 * position and point 1 is the offset (DX, DY) from it. Points are reported relative to the
 * position, so point 0 is always (0, 0). Moving point 0 shifts the position and adjusts the offset
 * so that point 1 stays where it was. The point count is fixed at two, and adding or removing
 * points throws.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableFlowStatistics extends AbstractGraphicalEditable<FlowStatistics> implements IOriginable, IPointable {

    private AbstractModelElement origin;

    public EditableFlowStatistics(FlowStatistics model) {
        super(model);
        setOrigin(model);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }

    @Override
    public Point getPoint(int index) {
        return getPrecisePoint(index);
    }

    /**
     * Any index other than 0 or 1 throws IndexOutOfBoundsException.
     */
    public PrecisionPoint getPrecisePoint(int index) {
        if (index == 0) {
            return new PrecisionPoint();
        } else if (index == 1) {
            return new PrecisionPoint(model.getDX(), model.getDY());
        } else throw new IndexOutOfBoundsException();
    }

    @Override
    public void setPoint(double x, double y, int index) {
        // Here x and y are a displacement of the start point. Example: with position (10, 10) and
        // offset (20, 0), moving point 0 by (5, 0) gives position (15, 10) and offset (15, 0), so
        // the end stays at (30, 10).
        if (index == 0) {
            model.setX(model.getX() + x);
            model.setY(model.getY() + y);
            model.setDX(model.getDX() - x);
            model.setDY(model.getDY() - y);
        } else if (index == 1) {
            // Point 1 is stored directly as the new offset from the position.
            model.setDX(x);
            model.setDY(y);
        } else throw new IndexOutOfBoundsException();
    }

    @Override
    public void setPoint(Point point, int index) {
        setPoint(point.preciseX(), point.preciseY(), index);
    }

    @Override
    public int getPointsCount() {
        return 2;
    }

    @Override
    public PointList getPoints() {
        PointList pl = new PointList();
        pl.addPoint(getPoint(0));
        pl.addPoint(getPoint(1));
        return pl;
    }

    @Override
    public void setPoints(PointList pl) {
        if (pl.size() != 2) {
            throw new IllegalArgumentException("Line should have exactly two points");
        }
        // The first point is treated as a displacement of the position, and the offset is rebuilt
        // from the difference between the two points, using their integer coordinates.
        model.setX(model.getX() + pl.getFirstPoint().x);
        model.setY(model.getY() + pl.getFirstPoint().y);
        model.setDX(pl.getLastPoint().x - pl.getFirstPoint().x);
        model.setDY(pl.getLastPoint().y - pl.getFirstPoint().y);
    }

    @Override
    public void removePoint(int index) {
        throw new UnsupportedOperationException("Can't remove a point from the line");
    }

    @Override
    public void addPoint(double x, double y) {
        throw new UnsupportedOperationException("Can't add a point from the line");
    }

    @Override
    public void addPoint(Point point) {
        throw new UnsupportedOperationException("Can't add a point from the line");
    }

    @Override
    public AbstractModelElement getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(AbstractModelElement origin) {
        this.origin = origin;
    }
}
