/*
 * Editable wrapper for a markup Path whose point list is stored relative to the path's x and y,
 * with the start at index 0 and the end at index size minus 3. Most edits copy the list, change
 * the copy and write it back through setPoints, which also re-evaluates which hanging storages the
 * path touches. connect and the connectSource/connectTarget pair snap free ends onto connectable
 * elements found at those points, while setSourcePoint and setTargetPoint detach an end before
 * moving it. normalize re-snaps attached ends after a connected element moves, then rebases the
 * list so that its first point is at the path's position.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.helpers.PathHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.ui.PathGeometry;
import com.xj.anylogic.ui.PathSegment;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class EditablePath extends EditableConnection<Path> implements MarkupConnectable {

    private static final Set<String> affectedProperties = Utilities.createHashSet("x", "y", "pointlist changed",
            "Conrol Points");
    /**
     * Scratch point reused by several methods, so its value is only valid within a single call.
     */
    private PrecisionPoint workPoint = new PrecisionPoint();
    private Set<EditableConnection> hangingConnections = Collections.emptySet();
    /**
     * Both sets are empty until set, so connectStorage does nothing until setHangingStorages
     * supplies storages.
     */
    private Set<EditableStorage> hangingStorages = Collections.emptySet();

    public EditablePath(Path target) {
        super(target);
        setOrigin(target);
    }


    @Override
    public void normalize(IEditable hangingElement) {
        PointList pl = model.getPointList();
        Point p;
        boolean isModified = false;
        // Only a hanging element with an origin is checked. An end is re-snapped only if it is
        // attached to that origin and the snapped point moved more than 0.5 units; the snapped
        // point is converted to local coordinates, and the list is copied before the base point
        // moves.
        if (hangingElement instanceof IOriginable) {
            AbstractModelElement origin = ((IOriginable) hangingElement).getOrigin();
            if (model.getSource() != null && model.getSource() == origin) {
                p = getSourcePoint();
                workPoint.setLocation(p);
                PathHelper.findConnectablePoint((IConnectable) hangingElement.getModel(), workPoint, p, -1);
                if (workPoint.getDistance(p) > 0.5) {
                    workPoint.translate(-getX(), -getY());
                    pl = pl.getCopy();
                    PathUtilities.translateBasePointTo(0, workPoint, pl);
                    isModified = true;
                }
            }
            if (model.getTarget() != null && model.getTarget() == origin) {
                p = getTargetPoint();
                workPoint.setLocation(p);
                PathHelper.findConnectablePoint((IConnectable) hangingElement.getModel(), workPoint, p, -1);
                if (workPoint.getDistance(p) > 0.5) {
                    workPoint.translate(-getX(), -getY());
                    pl = pl.getCopy();
                    PathUtilities.translateBasePointTo(pl.size() - 3, workPoint, pl);
                    isModified = true;
                }
            }
        }
        // If the first point is off the origin, the position absorbs the offset: x 10, y 0 with a
        // first point of (3, 4) becomes (13, 4), and the list is then normalized and stored.
        p = pl.getFirstPoint();
        if (isModified || p.x != 0 || p.y != 0) {
            setX(getX() + p.preciseX());
            setY(getY() + p.preciseY());
            pl = PathGeometry.normalizePointList(pl);
            model.setPointList(pl);
        }
    }

    @Override
    public Point getTargetPoint() {
        // The target end lives at index size minus 3 and is stored in local coordinates, so the
        // path's position is added to return an absolute point.
        Point p = getPoint(getPointsCount() - 3);
        p.translate(new PrecisionPoint(getX(), getY()));
        return p;
    }

    /**
     * Takes an absolute point, converts it to local coordinates and moves that base point through
     * PathUtilities on a copy before writing it back.
     */
    private void movePoint(int index, Point p) {
        workPoint.setLocation(p);
        workPoint.translate(-getX(), -getY());
        PointList pl = getPoints();
        PathUtilities.translateBasePointTo(index, workPoint, pl);
        setPoints(pl);
    }

    @Override
    public void setSourcePoint(Point p) {
        // Moving the start detaches it from its source first, so a dragged end stays free until
        // connect runs again.
        if (getModel().getSource() != null) {
            getModel().setSource(null);
        }
        movePoint(0, p);
    }

    @Override
    public void setTargetPoint(Point p) {
        if (getModel().getTarget() != null) {
            getModel().setTarget(null);
        }
        movePoint(getPointsCount() - 3, p);
    }

    @Override
    public void connectSource(
            Point p, Set<AbstractModelElement> additionallyRemovedBranch) {
        // An end that is already attached is left alone. Otherwise ConnectionHelper looks for a
        // connectable at p, given additionallyRemovedBranch; if one is found, the end is snapped
        // to it and it becomes the source.
        if (model.getSource() == null) {
            IConnectable ac = ConnectionHelper.findConnectableTarget(p, this, additionallyRemovedBranch);
            if (ac != null) {
                attachPoint(p, 0, ac);
                model.setSource(ac);
            }
        }
    }

    @Override
    public void connectTarget(
            Point p, Set<AbstractModelElement> additionallyRemovedBranch) {
        if (model.getTarget() == null) {
            IConnectable ac = ConnectionHelper.findConnectableTarget(p, this, additionallyRemovedBranch);
            if (ac != null) {
                attachPoint(p, getPointsCount() - 3, ac);
                model.setTarget(ac);
            }
        }
    }

    /**
     * Snaps p onto the connectable in absolute coordinates and converts the result to local
     * coordinates. The list is written only when the point actually changes, so an unchanged point
     * causes no write and no storage re-check.
     */
    private void attachPoint(Point p, int index, IConnectable connectable) {
        PointList pl = getPoints();
        workPoint.setLocation(p);
        PathHelper.findConnectablePoint(connectable, workPoint, p);
        workPoint.translate(-getX(), -getY());
        if (!workPoint.equals(pl.getPoint(index))) {
            PathUtilities.translateBasePointTo(index, workPoint, pl);
            setPoints(pl);
        }
    }

    @Override
    public PointList getPoints() {
        return model.getPointList().getCopy();
    }

    @Override
    public void setPoints(PointList pl) {
        // Every point edit in this class ends here, so storage links are recomputed after each
        // change.
        model.setPointList(pl);
        connectStorage();
    }

    @Override
    public int getPointsCount() {
        return model.getPointList().size();
    }

    @Override
    public void setPoint(Point p, int index) {
        PointList pl = getPoints();
        pl.setPoint(p, index);
        setPoints(pl);
    }

    @Override
    public void setPoint(double x, double y, int index) {
        workPoint.setPreciseX(x);
        workPoint.setPreciseY(y);
        setPoint(workPoint, index);

    }

    @Override
    public Point getPoint(int index) {
        return model.getPointList().getPoint(index);
    }

    @Override
    public void removePoint(int index) {
        PointList pl = getPoints();
        pl.removePoint(index);
        setPoints(pl);
    }

    @Override
    public void addPoint(double x, double y) {
        PointList pl = getPoints();
        pl.addPoint(new PrecisionPoint(x, y));
        setPoints(pl);
    }

    @Override
    public void addPoint(Point point) {
        addPoint(point.preciseX(), point.preciseY());
    }

    @Override
    public boolean validate(java.util.Set<AbstractModelElement> additionallyRemovedBranch) {
        IConnectable target = model.getTarget();
        IConnectable source = model.getSource();
        // A path with no ends attached is valid, and one whose source and target are the same
        // element is not. Any other mix, including a single open end, passes.
        if (target == null && source == null) {
            return true;
        }
        if (target == source) {
            return false;
        }
        return true;
    }

    @Override
    public Set<String> getAffectedProperties() {
        return affectedProperties;
    }

    @Override
    public void setHangingConnections(Set<EditableConnection> hangingConnections) {
        this.hangingConnections = hangingConnections;
    }

    @Override
    public void connect(Set<AbstractModelElement> additionallyRemovedBranch) {
        // Source and target are snapped before the storages are checked, so the storage links see
        // the snapped ends.
        connectSource(getSourcePoint(), additionallyRemovedBranch);
        connectTarget(getTargetPoint(), additionallyRemovedBranch);
        connectStorage();
    }

    protected void connectStorage() {
        // For each storage, links to this path are cleared first and then rebuilt from geometry,
        // only on free slots: the path becomes the storage's target when touchesStorage with flag
        // true reports contact, and its source when it does with flag false.
        for (EditableStorage storage : hangingStorages) {
            if (storage.getTarget() == getOrigin()) {
                storage.getModel().setTarget(null);
            }
            if (storage.getSource() == getOrigin()) {
                storage.getModel().setSource(null);
            }
            if (storage.getTarget() == null && PathGeometry.touchesStorage(getModel(), storage.getModel(), true)) {
                storage.getModel().setTarget(getOrigin());
            }
            if (storage.getSource() == null && PathGeometry.touchesStorage(getModel(), storage.getModel(), false)) {
                storage.getModel().setSource(getOrigin());
            }
        }
    }

    public List<PathSegment> getSegments() {
        return model.getSegments();
    }

    public void setHangingStorages(Set<EditableStorage> hangingStorages) {
        this.hangingStorages = hangingStorages;
    }

}
