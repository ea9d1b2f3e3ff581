/*
 * Moves an element out of its group into the command's container. Its group-relative position is
 * converted to the container's by adding the positions of every enclosing group. Undo puts it back
 * into the group before the element that followed it, with its original coordinates.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IShape3D;

public class RemoveFromGroupCommand extends ElementCommand {
    private Group               group;
    private IGroupable          groupable;
    private AbstractModelElement followingElement;

    private double                      originalX = 0;
    private double                      originalY = 0;
    private double                      originalZ = 0;

    public RemoveFromGroupCommand(AbstractContainerElement parent, IGroupable element) {
        super(parent, (AbstractModelElement)element);

        // The group is captured at construction, so undo and redo still use it after the element
        // has left it.
        group = element.getGroup();
        groupable = element;
    }

    public void doit() {
        boolean needFinish = AnylogicWorkspace.getWorkspace().acquireTransaction();
        try {
            AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement)groupable;
            // The following element is recorded before removal, so undo can reinsert the element
            // at the same place in the group's order.
            followingElement = group.getFollowingElement(graphicalElement);
            group.removeModelElement(graphicalElement);

            // These group-relative coordinates are what undo restores.
            originalX = graphicalElement.getX();
            originalY = graphicalElement.getY();

            if (graphicalElement instanceof IShape3D)
                originalZ = ((IShape3D)graphicalElement).getZ();

            // Offsets of all enclosing groups are summed: a group at x
            // 10.7 inside one at x 20 gives 30.7, so an element at 5 lands at 35.7.
            double posX = 0, posY = 0, posZ = 0;
            Group current = group;
            while (current != null) {
                posX = posX + current.getX();
                posY = posY + current.getY();
                // Z is summed for every enclosing group but applied only to elements implementing
                // IShape3D.
                posZ = posZ + current.getZ();
                current = current.getGroup();
            }

            graphicalElement.setX(originalX + posX);
            graphicalElement.setY(originalY + posY);

            if (graphicalElement instanceof IShape3D) ((IShape3D)graphicalElement).setZ(originalZ + posZ);

            getContainer().addModelElement(graphicalElement);
        } finally {
            if (needFinish) AnylogicWorkspace.getWorkspace().endTransaction();
        }
    }

    @Override
    public void execute() {
        doit();
    }

    @Override
    public void redo() {
        // Redo runs doit again, recomputing the offsets from the groups' current positions.
        doit();
        super.redo();
    }

    @Override
    public void undo() {
        boolean needFinish = AnylogicWorkspace.getWorkspace().acquireTransaction();
        try {
            AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement)groupable;
            getContainer().removeModelElement(graphicalElement);
            // Reinserting before followingElement restores the element's original place within the
            // group.
            group.insertBefore(graphicalElement, followingElement);

            graphicalElement.setX(originalX);
            graphicalElement.setY(originalY);

            if (graphicalElement instanceof IShape3D)
                ((IShape3D)graphicalElement).setZ(originalZ);

            // Unlike the other commands' undo, super.undo runs here inside the transaction.
            super.undo();
        } finally {
            if (needFinish) AnylogicWorkspace.getWorkspace().endTransaction();
        }
    }
}
