/*
 * Turns a clone of an existing path back into a path being drawn, so the user can keep adding
 * points at its end and commit the result onto the original element. The constructor clones the
 * origin, and init() creates the editable, starts a PropertyChangeCommand listening on it and puts
 * the inherited operation in mid-creation state. If reversed is set, init() flips the point order
 * and swaps connection ends so drawing continues from the former first point, and finish() flips
 * them back. finish() then retargets the command to the origin and runs it as one undoable step,
 * or cancels.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.geometry3d.PrecisionPointList;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.ui.PointListUtils;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * This tool is used to repeat/modify path.
 * It works by initializing the tool with an existing path. Most of the stuff
 * is done by the PathCreationTool, just few things are added (class fields, init()
 * and finish()).
 */
public class PathModificationTool extends PathCreationTool implements IModificationTool {
    /**
     * The element being modified; all edits go to the clone in element, and the command is
     * redirected to this one only in finish().
     */
    private AbstractModelElement origin;
    boolean reversed;

    public PathModificationTool(Class<? extends AbstractModelElement> elementClass) {
        super(elementClass);
    }

    /**
     * The clone, not the origin, is what the tool edits, so the origin stays untouched until the
     * command is executed.
     */
    public PathModificationTool(AbstractModelElement origin, boolean reversed) {
        super(origin.getClass());
        this.origin = origin;
        this.reversed = reversed;
        try {
            element = (AbstractModelElement) origin.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(boolean addPoints) {
        // cursor
        getViewer().setCursor(AnyLogicCursors.GE_CROSS);
        getViewer().setSelectionEmpty(false);

        AbstractContainerElement containerElement = getViewer().getContainerElement();

        // we use the base class method to create the editable
        createEditable();

        // in modification mode - we set origin
        ((IOriginable) editable).setOrigin(origin);
        // Started before any reversing or point adding, so those changes happen while the command
        // is listening.
        command = new PropertyChangeCommand(containerElement, editable.getModel());
        command.startListen();

        IPointable pointable = (IPointable) editable;
        if (reversed) {
            // we should reverse the path
            PrecisionPointList points = (PrecisionPointList) pointable.getPoints();
            IPositionable positionable = (IPositionable) editable;
            // Points are stored relative to the element position; adding the position makes them
            // absolute, so the reversed list can give the new position from its new first point.
            points.translate(positionable.getX(), positionable.getY());

            // reverse
            PointList reversedPoints = PointListUtils.reverse(points);

            // set points and location
            Point newLoc = reversedPoints.getFirstPoint();
            // toRelative converts the reversed absolute points back to the relative form, and
            // newLoc, the former last point, becomes the element position.
            pointable.setPoints(PointListUtils.toRelative(reversedPoints));
            positionable.setPosition(newLoc);

            // swap connections
            if (editable.getModel() instanceof IConnection) {
                // After reversing, the former target end is where drawing resumes, so source and
                // target are exchanged to keep each end attached to the same connectable.
                IConnection connection = (IConnection) editable.getModel();
                IConnectable source = connection.getSource();
                connection.setSource(connection.getTarget());
                connection.setTarget(source);
            }

        }

        // initialize locations etc.
        AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement) element;
        PointList points = pointable.getPoints();
        // Read before any points are added; for a list of 5 points this is index 2, and location
        // becomes the absolute position of that point.
        Point lastButOne = points.getPoint(points.size() - 3);

        startLocation.setPreciseLocation(graphicalElement.getX(), graphicalElement.getY());
        location.setLocation(startLocation);
        location.translate(lastButOne);
        // A sentinel far from any real point, so the first new point is never treated as a repeat
        // of the last one.
        lastAddedPoint.setLocation(Integer.MAX_VALUE, Integer.MAX_VALUE);

        // add 3 points and reconstruct
        // operation - so all points are added, but the tool is in the middle of creation
        if (addPoints) {
            // Three copies of the same point give the operation the trailing points it edits while
            // the user moves the mouse.
            pointable.addPoint(lastButOne);
            pointable.addPoint(lastButOne);
            pointable.addPoint(lastButOne);
        }
        createOperation();
        operation.setStartLocationSet(true);
        // Two counted mouse-ups, together with the start location flag, make the operation behave
        // as if the first clicks were already made.
        operation.incMouseUps();
        operation.incMouseUps();

        // set feedback and operation
        createFeedback();
    }

    @Override
    protected void finish() {
        // Undoes the reversal from init() with the same steps, so the committed path keeps its
        // original direction and connection ends.
        if (reversed) {
            IPointable pointable = (IPointable) editable;
            IPositionable positionable = (IPositionable) editable;
            PrecisionPointList points = (PrecisionPointList) PointListUtils.reverse(pointable.getPoints());
            points.translate(positionable.getX(), positionable.getY());

            Point newLoc = points.getFirstPoint();

            // set points and location
            points = (PrecisionPointList) PointListUtils.toRelative(points);
            pointable.setPoints(points);
            positionable.setPosition(newLoc);

            // swap connections
            if (editable.getModel() instanceof IConnection) {
                IConnection connection = (IConnection) editable.getModel();
                IConnectable source = connection.getSource();
                connection.setSource(connection.getTarget());
                connection.setTarget(source);
            }
        }
        command.stopListen();
        // The recorded changes are applied to the origin rather than to the clone.
        command.setElement(origin);

        if (isValid()) {
            AbstractContainerElement container = getViewer().getContainerElement();
            EditCommand createAndSelectCommand = new EditCommand(container, command, null);
            createAdditionalCommands(createAndSelectCommand, origin);
            // Runs the changes as a single stack entry labelled with the element type name, then
            // returns to the default tool with the origin selected.
            createAndSelectCommand.executeInStack("Create " + element.getObjectTypeName());

            getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
            getToolManager().setDefaultTool();
            getViewer().setSelectionToElement(origin, true);
        } else {
            // On an invalid path nothing is executed; the selection is cleared and the default
            // tool restored.
            getViewer().setSelectionEmpty(true);
            getToolManager().setDefaultTool();
        }
    }
}
