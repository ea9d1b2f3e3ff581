/*
 * Edits a flow connection whose bend points are stored relative to the flow's own x and y. Each
 * point edit copies the model's point list, changes the copy and writes it back through setPoints.
 * Moving the first or last point instead goes through setSourcePoint or setTargetPoint in absolute
 * coordinates. normalize keeps the first point at (0, 0), removePoint keeps the valve index in
 * step, and drop pulls the ends onto unselected source and target elements.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableFlow extends EditableConnection<Flow> {

    private static final Set<String> AFFECTED_PROPERTIES = Utilities.createHashSet(new String[]{"x", "y", "Valve Index", "pointlist changed"});

    /**
     * Scratch point reused by setPoint(double, double, int) and insertPoint(int, int, int); its
     * contents are overwritten on each such call.
     */
    private PrecisionPoint pointCache = new PrecisionPoint();

    private boolean pointsLoaded = false;

    public EditableFlow(Flow model) {
        super(model);
        setOrigin(model);
    }

    @Override
    public IConnectable getSource() {
        return model.getSource();
    }

    @Override
    public IConnectable getTarget() {
        return model.getTarget();
    }

    private void markPointsLoaded() {
        pointsLoaded = true;
    }

    @Override
    public Point getPoint(int index) {
        if (!pointsLoaded) markPointsLoaded();
        Point p = model.getPointList().getPoint(index);
        return p;
    }

    @Override
    public PointList getPoints() {
        if (!pointsLoaded) markPointsLoaded();
        // Returns a copy, so callers must pass changes back through setPoints.
        return model.getPointList().getCopy();
    }

    @Override
    public void setPoints(PointList points) {
        model.setPointList(points);
    }

    @Override
    public void setPoint(Point p, int index) {
        // End points are made absolute by adding the flow's position. For example, a flow at (100,
        // 40) given (5, 0) at index 0 sets the source point to (105, 40).
        if (index == 0) {
            Point copy = p.getCopy();
            copy.translate(new PrecisionPoint(getX(), getY()));
            setSourcePoint(copy);
        } else if (index == getPointsCount() - 1) {
            Point copy = p.getCopy();
            copy.translate(new PrecisionPoint(getX(), getY()));
            setTargetPoint(copy);
        } else {
            PointList points = getPoints();
            points.setPoint(p, index);
            setPoints(points);
        }
    }

    @Override
    public void setPoint(double x, double y, int index) {
        pointCache.setPreciseX(x);
        pointCache.setPreciseY(y);
        setPoint(pointCache, index);
    }

    @Override
    public void addPoint(double x, double y) {
        PointList points = getPoints();
        points.addPoint(new PrecisionPoint(x, y));
        setPoints(points);
    }

    @Override
    public void addPoint(Point p) {
        addPoint(p.x, p.y);
    }

    public void insertPoint(Point point, int before) {
        PointList points = getPoints();
        points.insertPoint(point, before);
        setPoints(points);
    }

    public void insertPoint(int x, int y, int before) {
        pointCache.x = x;
        pointCache.y = y;
        insertPoint(pointCache, before);
    }

    @Override
    public void removePoint(int index) {
        PointList points = getPoints();
        points.removePoint(index);
        setPoints(points);

        // With the valve at 3, removing point 2 moves it to 2. With five points and the valve at
        // 2, removing point 3 moves it to 1. Any result below 1 is raised to 1.
        if (index <= model.getValveIndex() || (index == points.size() - 1 && model.getValveIndex() == index - 1)) {
            // shift the valve back, keeping it off the first point
            int newValveIndex = model.getValveIndex() - 1;
            if (newValveIndex < 1) newValveIndex = 1;
            model.setValveIndex(newValveIndex);
        }
    }

    @Override
    public int getPointsCount() {
        return model.getPointList().size();
    }

    @Override
    public Set<String> getAffectedProperties() { return AFFECTED_PROPERTIES; }

    @Override
    public void normalize(IEditable moved) {
        // Shifts the flow's position by the first point and every point by the opposite amount, so
        // absolute positions are unchanged. For example, a flow at (100, 50) with first point (10,
        // -5) moves to (110, 45), and each point moves by (-10, 5).
        PointList points = model.getPointList();
        Point firstPoint = points.getFirstPoint();
        if (firstPoint.x != 0 || firstPoint.y != 0) {
            PointList bends = points.getCopy();
            super.setX(getX() + firstPoint.x);
            super.setY(getY() + firstPoint.y);
            bends.translate(-firstPoint.x, -firstPoint.y);
            model.setPointList(bends);
        }
    }

    @Override
    public void drop(Set<AbstractModelElement> selected) {
        PointList pointList = null;

        // An end whose element is not in the selection is pulled onto that element's x and y,
        // relative to the flow. For example, a source at (200, 80) and a flow at (150, 60) give a
        // first point of (50, 20). The list is written once, and only if some end changed.
        if (getSource() != null && !selected.contains(model.getSource()) && getSource() instanceof AbstractGraphicalElement) {
            AbstractGraphicalElement source = (AbstractGraphicalElement)getSource();
            pointList = model.getPointList().getCopy();
            pointList.setPoint(new Point(source.getX() - getX(), source.getY() - getY()), 0);
        }

        if (getTarget() != null && !selected.contains(model.getTarget()) && getTarget() instanceof AbstractGraphicalElement) {
            AbstractGraphicalElement target = (AbstractGraphicalElement)getTarget();
            if (pointList == null)
                pointList = model.getPointList().getCopy();
            pointList.setPoint(new Point(target.getX() - getX(), target.getY() - getY()), pointList.size() - 1);
        }

        if (pointList != null) {
            this.model.setPointList(pointList);
        }

        super.drop(selected);
    }

    @Override
    public boolean validate(Set<AbstractModelElement> selected) {
        return ConnectionHelper.validateConnection(this.model.getSource(), this.model.getTarget(), getModel());
    }
}
