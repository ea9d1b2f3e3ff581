/*
 * Lets the editor attach rail tracks to a switch as it is moved, and find a track the switch
 * should split. The editor first passes candidate tracks through setHangingConnections. connect
 * then binds or releases their free ends by distance to the switch. It next looks for an
 * unattached track passing within tolerance, snaps the switch onto it and records it for
 * getPathToSplit.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.helpers.PathHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditableRailroadSwitch extends AbstractGraphicalEditable<RailroadSwitch> implements IOriginable, ISplitPath, RailConnectable {
    /**
     * Empty until setHangingConnections is called, so connect finds nothing to do before then.
     */
    private Set<EditableConnection> hangingConnections = Collections.emptySet();
    private PrecisionRectangle bounds = new PrecisionRectangle();

    public EditableRailroadSwitch(RailroadSwitch _origin) {
        super(_origin);
        setOrigin(_origin);
    }

    @Override
    public Set<String> getAffectedProperties() {
        return null;
    }


    @Override
    public void setHangingConnections(Set<EditableConnection> set) {
        hangingConnections = set;
    }

    @Override
    public void connect(Set<AbstractModelElement> roots) {
        double tolerance = ConnectionHelper.getTolerance(getOrigin());

        bounds.setPreciseLocation(getX(), getY());
        bounds.setPreciseSize(0, 0);
        // A zero-size rectangle grown by tolerance on every side gives a square around the switch.
        // At (0, 0) with a tolerance of 2, it covers about -2 to 2 on both axes.
        bounds.expand(tolerance, tolerance);

        for (EditableConnection editableConnection : hangingConnections) {
            EditablePath editablePath = (EditablePath) editableConnection;
            if (editablePath.isSourceHanging()) {
                if (bounds.contains(editablePath.getSourcePoint())) {
                    editablePath.setSource((IConnectable) getOrigin());
                } else {
                    // Only an end currently bound to this switch is released; ends bound elsewhere
                    // are untouched.
                    if (editablePath.getModel().getSource() == getOrigin()) editablePath.setSource(null);
                }
            }
            if (editablePath.isTargetHanging()) {
                if (bounds.contains(editablePath.getTargetPoint())) {
                    editablePath.setTarget((IConnectable) getOrigin());
                } else {
                    if (editablePath.getModel().getTarget() == getOrigin()) editablePath.setTarget(null);
                }
            }
        }
        // find a track not attached to this switch that passes close enough to be split here
        pathToSplit = null;
        location.setPreciseLocation(getX(), getY());

        // The attach pass runs first, so any track now bound to this switch at either end is
        // excluded from splitting.
        for (EditableConnection editableConnection : hangingConnections) {
            EditablePath editablePath = (EditablePath) editableConnection;

            if (editablePath.getSource() == getOrigin() || editablePath.getTarget() == getOrigin()) continue;
            Path path = editablePath.getOrigin();
            // A result of zero or more means the switch is within tolerance of the track, and
            // projectedPoint holds the point on it. The first match is taken, and the switch moves
            // onto that point.
            if (PathHelper.projectPointOnPath(path, projectedPoint, location, tolerance) >= 0) {
                pathToSplit = path;
                setPosition(projectedPoint);
                break;
            }
        }
    }

    /**
     * pathToSplit is left as the last connect set it.
     */
    @Override
    public void drop(Set<AbstractModelElement> roots) {
    }

    private PrecisionPoint projectedPoint = new PrecisionPoint();
    private PrecisionPoint location = new PrecisionPoint();
    private Path pathToSplit;


    @Override
    public Path getPathToSplit() {
        return pathToSplit;
    }


    private AbstractModelElement origin;

    @Override
    public AbstractModelElement getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(AbstractModelElement _origin) {
        this.origin = _origin;
    }
}
