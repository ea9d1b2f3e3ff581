/*
 * Edits a link drawn as a straight line of exactly two points. The start is the model's x and y,
 * and the end is the start plus the model's direction vector. Points are read relative to the
 * start, so point 0 is always (0, 0) and point 1 is the direction. Adding or removing points is
 * refused.
 */
package com.xj.anylogic.graphicaleditor.editable.model;

import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditableLink extends EditableConnection<Link> {

    private Link link;

    public EditableLink(Link model) {
        super(model);
        this.link = model;
    }

    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }

    @Override
    public IConnectable getSource() {
        return model.getSource();
    }

    @Override
    public IConnectable getTarget() {
        return model.getTarget();
    }

    /**
     * The link's distance is kept in the model's height.
     */
    public void setDistance(double newDistance) {
        model.setHeight(newDistance);
    }

    public double getDistance() {
        return model.getHeight();
    }

    public void setSource(Variable source) {
        model.setSource(source);
    }

    public void setTarget(Variable target) {
        model.setTarget(target);
    }

    @Override
    public Point getPoint(int index) {
        if (index == 0) {
            return new Point();
        } else if (index == 1) {
            Point direction = model.getDirection();
            return new Point(direction.x, direction.y);
        } else throw new IndexOutOfBoundsException();
    }

    @Override
    public void setPoint(double x, double y, int index) {
        // Moving the start subtracts the same offset from the direction, so the end stays put. For
        // example, a link at (10, 10) with direction (30, 0) given (5, 2) ends up at (15, 12) with
        // direction (25, -2), its end still at (40, 10).
        if (index == 0) {
            model.setX(model.getX() + x);
            model.setY(model.getY() + y);
            Point direction = model.getDirection();
            direction.x -= x;
            direction.y -= y;
            model.setDirection(direction);
        } else if (index == 1) {
            // For the end point, (x, y) becomes the new offset from the start.
            Point direction = model.getDirection();
            direction.setLocation(new PrecisionPoint(x, y));
            model.setDirection(direction);
        } else throw new IndexOutOfBoundsException();
    }

    @Override
    public void setPoint(Point p, int index) {
        setPoint(p.x, p.y, index);
    }

    @Override
    public int getPointsCount() {
        return 2;
    }

    @Override
    public PointList getPoints() {
        PointList pointList = new PointList();
        pointList.addPoint(getPoint(0));
        pointList.addPoint(getPoint(1));
        return pointList;
    }

    @Override
    public void setPoints(PointList points) {
        if (points.size() != 2) throw new IllegalArgumentException("Line should have exactly two points");
        // The start moves by the first point, and the direction becomes last minus first. For
        // example, points (2, 3) and (12, 3) on a link at (0, 0) put it at (2, 3) with direction
        // (10, 0).
        model.setX(model.getX() + points.getFirstPoint().x);
        model.setY(model.getY() + points.getFirstPoint().y);
        model.setDirection(new PrecisionPoint(
            points.getLastPoint().x - points.getFirstPoint().x,
            points.getLastPoint().y - points.getFirstPoint().y
        ));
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

    /**
     * Point 0 is always reported at the start, so there is no offset to fold in.
     */
    @Override
    public void normalize(IEditable selectedEditable) {

    }

    @Override
    public void drop(Set<AbstractModelElement> selected) {
        // Each end moves only when its element is not selected. The start is snapped first, so the
        // target's direction is computed from the new start position.
        if (getSource() != null && !selected.contains(model.getSource()) && getSource() instanceof AbstractGraphicalElement) {
            Point p = new Point();
            ConnectionHelper.findConnectablePoint(getSource(), p);
            setX(p.preciseX());
            setY(p.preciseY());
        }

        if (getTarget() != null && !selected.contains(model.getTarget()) && getTarget() instanceof AbstractGraphicalElement) {
            Point p = new Point();
            ConnectionHelper.findConnectablePoint(getTarget(), p);
            model.setDirection(new PrecisionPoint(p.preciseX() - getX(), p.preciseY() - getY()));
        }

        super.drop(selected);
    }

    @Override
    public boolean validate(Set<AbstractModelElement> selected) {
       // A link whose direction is (0, 0) has zero length and fails validation even when both ends
       // are valid.
       return ConnectionHelper.validateConnection(model.getSource(), model.getTarget(), getModel()) && !(model.getDirection().x == 0 && model.getDirection().y == 0);
    }
}
